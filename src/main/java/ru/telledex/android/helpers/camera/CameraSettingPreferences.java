/*
 * Keeps one flash mode string in the default shared preferences and returns auto until a mode has
 * been saved.
 */
package ru.telledex.android.helpers.camera;

import android.content.Context;
import android.hardware.Camera;
import android.preference.PreferenceManager;

/**
 * Remembers the camera screens' flash mode: one of Camera.Parameters' "on", "off" and "auto".
 */
public class CameraSettingPreferences {

    private static final String FLASH_MODE = "camera_flash_mode";

    public static String getCameraFlashMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO);
    }

    public static void saveCameraFlashMode(Context context, String flashMode) {
        // apply writes in the background, but a following get on the same preferences already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FLASH_MODE, flashMode).apply();
    }
}
