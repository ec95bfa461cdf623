package com.otaliastudios.cameraview.mst;

/**
 * Stand-in for the patched CameraView's crash observer: told about exceptions the camera catches.
 */
public interface CrashObserver {

    void exception(Throwable throwable);
}
