package com.google.android.gms.maps;

import android.location.Location;

/**
 * Stand-in for Google Maps' LocationSource: the map activates it with the listener that takes the
 * fixes for its my-location layer.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
