package com.otaliastudios.cameraview;

/**
 * Stand-in for CameraView 1.x's CameraListener; the callbacks come on the main thread.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }
}
