package ru.telledex.android.helpers;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels of the current screen.
 */
public class DimenHelper {

    public static int getPixelsFromDP(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
