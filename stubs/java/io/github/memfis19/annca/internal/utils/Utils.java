package io.github.memfis19.annca.internal.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Stand-in for annca's Utils (getDeviceDefaultOrientation only).
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The natural orientation of the device: ORIENTATION_LANDSCAPE when the screen is landscape at
     * rotation 0 or 180 (or portrait at 90 or 270), otherwise ORIENTATION_PORTRAIT.
     */
    public static int getDeviceDefaultOrientation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape != rotated ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
