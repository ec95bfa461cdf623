package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: no tiles, only the state the code sets. It keeps the
 * markers, circles, camera position and map type; with the my-location layer on it activates the
 * location source and keeps the last fix it hands over. The my-location button of
 * SupportMapFragment's view calls the button listener and, if that does not handle the click,
 * moves the camera to the last fix. The loaded callback is called once the map is shown.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean sourceActive;
    private Location myLocation;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
        }
    };

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /** Moves at once: there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here, while the real map throws SecurityException without location
        // permission.
        myLocationEnabled = enabled;
        updateSource();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        updateSource();
    }

    private void updateSource() {
        boolean active = myLocationEnabled && locationSource != null;
        if (active && !sourceActive) {
            locationSource.activate(locationListener);
        } else if (!active && sourceActive) {
            locationSource.deactivate();
        }
        sourceActive = active;
    }

    /** The last fix the location source handed over, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    void clickMyLocationButton() {
        if (!myLocationEnabled) {
            return;
        }
        boolean handled = myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick();
        if (!handled && myLocation != null) {
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
        }
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public interface OnMyLocationButtonClickListener {

        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }
}
