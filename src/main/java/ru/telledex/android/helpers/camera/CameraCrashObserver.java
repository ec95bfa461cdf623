/*
 * Receives exceptions that the camera view library reports through its CrashObserver hook. Each
 * one is recorded three ways: in the app log, as a non-fatal in Crashlytics, and as an analytics
 * event for built-in camera failures.
 */
package ru.telledex.android.helpers.camera;

import com.crashlytics.android.Crashlytics;
import com.otaliastudios.cameraview.mst.CrashObserver;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;

public class CameraCrashObserver implements CrashObserver {

    @Override
    public void exception(Throwable throwable) {

        Logger.exception(CameraCrashObserver.class, "caught camera exception", throwable);
        Crashlytics.logException(throwable);
        App.getAnalytics().logBuiltInCameraCaughtException();
    }
}
