package io.github.memfis19.annca.internal.controller;

import android.os.Bundle;

import java.io.File;

/**
 * Stand-in for annca's CameraController: the camera behind a camera screen, driven by the
 * activity's lifecycle (the members MstBaseCameraActivity calls).
 */
public interface CameraController<CameraId> {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    /** Takes a photo into getOutputFile() and then calls CameraView.onPhotoTaken. */
    void takePhoto();

    /** 1 on, 2 off, 3 auto. */
    void setFlashMode(int flashMode);

    File getOutputFile();
}
