/*
 * Tracks location through the framework LocationManager. startLocationUpdates registers one shared
 * listener with whichever of the GPS and network providers are present; the listener stores each
 * fix in lastLocation and forwards it to the optional listener. Until a live fix arrives,
 * getLastLocation falls back to the providers' cached fixes. Provider state is sent as a local
 * broadcast on request, and also whenever the system reports a provider change, through a receiver
 * registered in the constructor.
 */
package ru.telledex.android.helpers.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsStates;

import ru.telledex.android.helpers.logs.Logger;

/**
 * Location source on the framework's LocationManager (GPS and network providers). The state of
 * the providers is reported as LocationSettingsStates under "DATA": after checkSettings by the
 * local broadcast ACTION_SETTINGS, and on every change of the providers by ACTION_SETTINGS_CHANGED.
 */
public class MstLocationApi implements ILocationApi {

    public static final String ACTION_SETTINGS = "ru.telledex.android.mstlocationapi.settings";
    public static final String ACTION_SETTINGS_CHANGED = "ru.telledex.android.mstlocationapi.settings_changed";

    /**
     * Minimum time between updates for each provider. The minimum distance passed with it is 0, so
     * no update is held back for lack of movement.
     */
    private static final long UPDATE_INTERVAL_MS = 10 * 1000;

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Optional; fixes are still stored in lastLocation while it is null.
     */
    @Nullable private LocationListener listener;
    @Nullable private Location lastLocation;

    private final android.location.LocationListener providerListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public MstLocationApi(Context context) {
        // The application context keeps the receiver and the broadcasts from holding on to an
        // activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sendSettings(ACTION_SETTINGS_CHANGED);
            }
        }, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void checkSettings(Activity activity) {
        // The activity argument is not used; the state is broadcast immediately.
        sendSettings(ACTION_SETTINGS);
    }

    @Override
    public void startLocationUpdates() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped. Both providers share providerListener and
            // deliver on the main thread.
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, providerListener, Looper.getMainLooper());
            }
        }
    }

    @Override
    public void stopLocationUpdates() {
        // One call removes both providers' registrations, because they share the same listener.
        locationManager.removeUpdates(providerListener);
    }

    @Override
    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * The last received location; before any update, the newest one the providers remember.
     */
    @Nullable
    @Override
    public Location getLastLocation() {
        if (lastLocation == null) {
            // Of the providers' cached fixes, the one with the latest getTime wins and is kept, so
            // later calls skip the lookup. With no cached fix anywhere, the result is null.
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
        }
        return lastLocation;
    }

    private void sendSettings(String action) {
        boolean gpsPresent = locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean networkPresent = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        // A provider counts as usable only when it exists and is enabled, so isProviderEnabled is
        // never asked about an absent one.
        LocationSettingsStates states = new LocationSettingsStates(
                gpsPresent && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER),
                networkPresent && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER),
                false, gpsPresent, networkPresent, false);
        Logger.debug(MstLocationApi.class, action + ": gps=" + states.isGpsUsable() + ", network=" + states.isNetworkLocationUsable());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("DATA", states));
    }
}
