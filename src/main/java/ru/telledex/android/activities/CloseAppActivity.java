/*
 * Closes the app by clearing the task and starting this activity, which always finishes at once.
 * closeApp first clears the shown flag, so the first launch after it only records the flag and
 * finishes, leaving no activity open. A later launch with the flag already set opens the splash
 * screen instead.
 */
package ru.telledex.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import ru.telledex.android.App;
import ru.telledex.android.activities.splashscreen.SplashActivity;

public class CloseAppActivity extends AppCompatActivity {

    public static void closeApp() {
        resetShowStatus();

        Intent intent = new Intent(App.getInstance(), CloseAppActivity.class);
        // NEW_TASK is required because the activity is started from the application context, and
        // CLEAR_TASK removes every other activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getInstance().startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isAlreadyShown()) {
            SplashActivity.startThisActivity(this);
        } else {
            writeAlreadyShown();
        }

        finish();
    }

    private static boolean isAlreadyShown() {
        return getPreferences().getBoolean("close_app_activity_shown", false);
    }

    private static void writeAlreadyShown() {
        getPreferences().edit().putBoolean("close_app_activity_shown", true).apply();
    }

    private static void resetShowStatus() {
        getPreferences().edit().remove("close_app_activity_shown").apply();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

}
