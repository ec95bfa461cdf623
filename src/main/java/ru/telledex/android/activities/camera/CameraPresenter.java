/*
 * Drives the camera screen from the activity's callbacks. start loads the saved flash mode and
 * makes sure a photo path exists, finishing with failure when no file can be created. A capture
 * disables the controls, and the resulting bytes are written to that path before the preview
 * screen opens. The preview's answer either returns the path to the caller or deletes the file.
 * The flash mode lives in memory while the screen is visible and is persisted on every pause.
 */
package ru.telledex.android.activities.camera;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import java.io.File;

public class CameraPresenter implements CameraContract.Presenter {

    private CameraContract.View view;
    private CameraContract.Repository repository;

    /**
     * One of the Camera.Parameters FLASH_MODE_* strings, read in start and written back in
     * onPause.
     */
    private String currentFlashMode;
    /**
     * Absolute path of the file each capture overwrites; it is kept across activity recreation
     * through setPhotoPath.
     */
    private String photoPath;

    CameraPresenter(@NonNull CameraContract.View view,
                    @NonNull CameraContract.Repository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        currentFlashMode = repository.getFlashMode();
        // A path restored by setPhotoPath is reused, so a recreated screen keeps writing to the
        // same file instead of leaving an orphan.
        if (photoPath == null) {
            File photo = repository.getNewPhotoFile();
            if (photo == null) {
                view.finishWithFail();
            } else {
                photoPath = photo.getAbsolutePath();
            }
        }
    }

    @Override
    public void onResume() {
        view.startCamera();
    }

    @Override
    public void onPause() {
        view.stopCamera();
        // Persisting here means a mode cycled by the user is the one loaded by the next start.
        repository.saveFlashMode(currentFlashMode);
    }

    @Override
    public void onDestroy() {
        view.destroyCamera();
    }

    @Override
    public void onBackPressed() {
        repository.removePhotoFile(photoPath);
    }

    @Override
    public void onRequestPermissionsResult(boolean grantedAll) {
        if (grantedAll) {
            // Skipping when already started avoids a second start of the camera view.
            if (view.isCameraStarted()) {
                return;
            }
            view.startCamera();
        } else {
            view.finishWithFail();
        }
    }

    @Override
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public void onPhotoOk() {
        view.finishWithResult(photoPath);
    }

    /**
     * The path is not cleared, so the next capture writes to the same file again.
     */
    @Override
    public void onPhotoCanceled() {
        repository.removePhotoFile(photoPath);
    }

    @Override
    public void onPictureTaken(byte[] pictureData) {
        repository.savePicture(photoPath, pictureData);
        view.showPreviewPhoto(photoPath);
        // Re-enables the controls that capture disabled; this happens after the preview activity
        // has been launched.
        view.setControlsEnabled(true);
    }

    @Override
    public void onCameraReady(boolean flashSupported) {
        if (flashSupported) {
            setupFlashMode();
            view.setFlashButtonVisibility(true);
        } else {
            view.setFlashButtonVisibility(false);
        }
    }

    @Override
    public void capture() {
        if (!view.isCameraStarted()) {
            return;
        }
        // The controls stay disabled until onPictureTaken, so repeated capture or flash taps
        // cannot overlap a capture in progress.
        view.setControlsEnabled(false);
        view.capturePicture();
    }

    @Override
    public void switchFlash() {
        // cycles on -> off -> auto -> on
        switch (currentFlashMode) {
            case Camera.Parameters.FLASH_MODE_ON:
                currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                currentFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                currentFlashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
        }
        setupFlashMode();
    }

    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    private void setupFlashMode() {
        view.setFlashMode(currentFlashMode);
    }

    @Override
    public void stop() {
    }

}
