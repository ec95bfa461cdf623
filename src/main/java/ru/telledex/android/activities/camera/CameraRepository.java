/*
 * Backs the camera contract with device storage. Photo files are handled by ImageFileUtils and the
 * flash mode by CameraSettingPreferences, both using the Context given at construction.
 */
package ru.telledex.android.activities.camera;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.telledex.android.helpers.ImageFileUtils;
import ru.telledex.android.helpers.camera.CameraSettingPreferences;

class CameraRepository implements CameraContract.Repository {

    private final ImageFileUtils imageFileUtils;
    private final Context context;

    CameraRepository(Context context) {
        this.context = context;
        imageFileUtils = new ImageFileUtils(context);
    }

    @Override
    public File getNewPhotoFile() {
        try {
            // The current time in milliseconds is appended to a fixed prefix, so names created in
            // different milliseconds differ.
            return imageFileUtils.createTempImageFile("somefile" + System.currentTimeMillis());
        } catch (IOException e) {
            // The failure is only logged; the null return makes the presenter finish the screen
            // with failure.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getFlashMode() {
        return CameraSettingPreferences.getCameraFlashMode(context);
    }

    @Override
    public void saveFlashMode(String flashMode) {
        CameraSettingPreferences.saveCameraFlashMode(context, flashMode);
    }

    @Override
    public void removePhotoFile(String outputPath) {
        imageFileUtils.removePhotoFile(outputPath);
    }

    /**
     * The whole byte array replaces any earlier contents at photoPath. An IOException is logged
     * and swallowed, so the caller still opens the preview as if the write succeeded.
     */
    @Override
    public void savePicture(String photoPath, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoPath);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
