/*
 * Abstracts a location source: callers check settings against an activity, start and stop updates
 * delivered to the listener, and read the last fix, which may be null.
 */
package ru.telledex.android.helpers.location;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.location.LocationListener;

public interface ILocationApi {
    void checkSettings(Activity activity);
    void startLocationUpdates();
    void stopLocationUpdates();
    void setLocationListener(LocationListener listener);
    @Nullable Location getLastLocation();
}
