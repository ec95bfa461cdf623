package com.otaliastudios.cameraview.mst;

/**
 * Stand-in for the patched CameraView's holder of the app's crash observer. The stand-in camera
 * catches no exceptions, so it never calls the observer.
 */
public final class CameraCrashObserverProvider {

    private static CrashObserver crashObserver;

    private CameraCrashObserverProvider() {
    }

    public static void setCrashObserver(CrashObserver observer) {
        crashObserver = observer;
    }

    public static CrashObserver getCrashObserver() {
        return crashObserver;
    }
}
