package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics: once installed by Fabric.with (and not disabled) it writes crashes and
 * logged exceptions to android.util.Log instead of a crash server. Its crash handler passes each
 * crash on to the handler that was installed before it.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static Crashlytics instance;

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onInstall(Context context) {
        instance = this;
        if (core.isDisabled()) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(TAG, "crash in thread " + thread.getName(), ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                } else {
                    thread.getThreadGroup().uncaughtException(thread, ex);
                }
            }
        });
    }

    public static void logException(Throwable throwable) {
        if (instance == null || instance.core.isDisabled()) {
            Log.w(TAG, "not reporting (off or not installed): " + throwable);
            return;
        }
        Log.e(TAG, "logged exception", throwable);
    }

    public static class Builder {

        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
