/*
 * This stub only stores the flags, unlike Google Maps, where they show or hide the zoom buttons
 * and enable or disable rotate gestures.
 */
package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: keeps the switches the code sets.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
