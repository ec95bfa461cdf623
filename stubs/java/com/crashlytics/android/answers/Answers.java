package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Answers (the analytics part bundled with Crashlytics): writes each event to
 * android.util.Log instead of sending it.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event);
    }
}
