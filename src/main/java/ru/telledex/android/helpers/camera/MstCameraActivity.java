/*
 * Concrete camera activity using String camera ids, supplying an MstCameraController built with
 * the given view and configuration provider.
 */
package ru.telledex.android.helpers.camera;

import io.github.memfis19.annca.internal.configuration.ConfigurationProvider;
import io.github.memfis19.annca.internal.controller.CameraController;
import io.github.memfis19.annca.internal.controller.view.CameraView;

public class MstCameraActivity extends MstBaseCameraActivity<String> {
    @Override
    public CameraController<String> createCameraController(CameraView cameraView, ConfigurationProvider configurationProvider) {
        return new MstCameraController(cameraView, configurationProvider);
    }
}
