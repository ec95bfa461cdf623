/*
 * Defines the camera screen as three roles. The view, an activity, passes camera, permission,
 * lifecycle and button events to the presenter. The presenter tracks the photo path and the flash
 * mode, drives the view to run the camera, show a preview and finish, and uses the repository to
 * create, write and delete the photo file and to persist the flash setting.
 */
package ru.telledex.android.activities.camera;

import android.support.annotation.Nullable;

import java.io.File;

import ru.telledex.android.mvp.BasePresenter;
import ru.telledex.android.mvp.BaseView;

public interface CameraContract {

    interface Presenter extends BasePresenter {

        /**
         * Called once the camera is open; flashSupported decides whether the flash control is
         * shown and the stored mode applied.
         */
        void onCameraReady(boolean flashSupported);

        void onPictureTaken(byte[] pictureData);

        void onPhotoOk();

        void onPhotoCanceled();

        void onRequestPermissionsResult(boolean grantedAll);

        void onBackPressed();

        void onResume();

        void onPause();

        void onDestroy();

        /**
         * Must be called before start so that a restored path is kept instead of a new file being
         * created.
         */
        void setPhotoPath(String outputPath);

        void switchFlash();

        void capture();

        String getPhotoPath();

    }

    interface View extends BaseView<Presenter> {

        void finishWithResult(String outputPath);

        void finishWithFail();

        void showPreviewPhoto(String photoPath);

        void stopCamera();

        void destroyCamera();

        void startCamera();

        boolean isCameraStarted();

        void capturePicture();

        void setControlsEnabled(boolean enabled);

        void setFlashButtonVisibility(boolean visible);

        void setFlashMode(String mode);

    }

    interface Repository {

        void savePicture(String photoPath, byte[] data);

        /**
         * May be null when no flash mode has been saved yet.
         */
        @Nullable
        String getFlashMode();

        void saveFlashMode(String mode);

        /**
         * Null when the file could not be created.
         */
        @Nullable
        File getNewPhotoFile();

        void removePhotoFile(String outputPath);

    }

}
