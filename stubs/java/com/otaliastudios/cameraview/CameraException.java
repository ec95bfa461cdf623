package com.otaliastudios.cameraview;

/**
 * Stand-in for CameraView 1.x's CameraException, handed to CameraListener.onCameraError.
 */
public class CameraException extends RuntimeException {

    CameraException(Throwable cause) {
        super(cause);
    }
}
