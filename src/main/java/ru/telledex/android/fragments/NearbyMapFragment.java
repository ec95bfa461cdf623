/*
 * Shows a Google map centred on the device's last known location, with a circle of the configured
 * nearby radius around it and one coloured pin per target, keyed by trade point id. The map
 * arrives asynchronously in onMapReady. Until then googleMap is null, and updateMarkers,
 * removeAllMarkers and updateMap return without doing anything. Points reach the map's my-location
 * layer only through the listener the map hands to the custom LocationSource, so updateMap and the
 * map-loaded callback push locations through it. Pins live in markerList, which updateMarkers
 * diffs against each new target list.
 */
package ru.telledex.android.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.ConfigProvider;
import ru.telledex.android.helpers.location.LocationUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.PlannedStatusConstants;

public class NearbyMapFragment extends SupportMapFragment
{
    private final static Class TAG = NearbyMapFragment.class;

    /**
     * Set once the map is ready; each public method checks it for null before touching the map.
     */
    private GoogleMap googleMap;
    /**
     * Given by the map when it activates the custom location source, and cleared on deactivation;
     * locations passed to it move the my-location dot. It is null while the layer is inactive,
     * which is why updateMap checks it.
     */
    private LocationSource.OnLocationChangedListener mapLocationChangedListener;
    /**
     * Pins currently on the map, keyed by trade point id, so updateMarkers can diff against a new
     * list and removeAllMarkers can take them all off.
     */
    private LongSparseArray<Marker> markerList;
    private int normalZoom = 12;
    /**
     * The one radius circle on the map; each redraw removes it first so circles never pile up.
     */
    private Circle circle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its instance across configuration changes, so onCreate is not
        // run again and markerList is created only once.
        setRetainInstance(true);
        markerList = new LongSparseArray<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap map)
            {
                NearbyMapFragment.this.googleMap = map;
                NearbyMapFragment.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Only the zoom is set here; the camera position comes later from the last known
                // location.
                NearbyMapFragment.this.googleMap.moveCamera(CameraUpdateFactory.zoomTo(normalZoom));
                // Turning on the my-location layer is what makes the map call activate on the
                // location source set below.
                NearbyMapFragment.this.googleMap.setMyLocationEnabled(true);

                //Настроечки
                NearbyMapFragment.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                NearbyMapFragment.this.googleMap.getUiSettings().setRotateGesturesEnabled(false);

                //Если активируется геолокация (locationServices отдаст точку), то пойдет анимация к найденной точке + установится маркер
                NearbyMapFragment.this.googleMap.setLocationSource(new LocationSource()
                {
                    @Override
                    public void activate(OnLocationChangedListener onLocationChangedListener)
                    {
                        mapLocationChangedListener = onLocationChangedListener;
                    }

                    @Override
                    public void deactivate()
                    {
                        mapLocationChangedListener = null;
                    }
                });

                //Это для перехода в место расположения (а не в центр координат) по нажатию на кнопку геолокации
                googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
                {
                    @Override
                    public boolean onMyLocationButtonClick()
                    {
                        Location location = App.getLocationApi().getLastLocation();

                        // With no known fix, returning false leaves the click to the map's default
                        // handling; otherwise the camera pans to the fix and true consumes the
                        // click.
                        if (location == null)
                        {
                            return false;
                        }

                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(LocationUtils.convert(location)));

                        return true;
                    }
                });

                //Ивента на загрузку карты
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
                {
                    @Override
                    public void onMapLoaded()
                    {
                        // With no last known fix, the map is left where the initial setup put it.
                        Location location = App.getLocationApi().getLastLocation();
                        if(location == null)
                        {
                            return;
                        }

                        // Centres the camera, shows the dot at the fix and draws a fresh radius
                        // circle around it, replacing any earlier one.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(LocationUtils.convert(location)));
                        mapLocationChangedListener.onLocationChanged(location);
                        if(circle != null)
                        {
                            circle.remove();
                        }
                        circle = googleMap.addCircle(getCircleOptions(LocationUtils.convert(location)));
                    }
                });
            }
        });
    }

    //Обновление целей (должно использоваться для множественного добавления целей, скажем, целей рядом)
    public void updateMarkers(List<ITarget> targets)
    {
        // Before the map is ready the call is dropped, not queued; markerList stays empty, so a
        // later call adds every target.
        if (googleMap == null)
            return;

        ArrayList<ITarget> shouldBeAddedTargetList = new ArrayList<>();

        //Заполняем с начало те, которых до этого не было (но сейчас надо показать)
        for (ITarget targetToCheck : targets)
        {
            // A target counts as new only if its id has no marker yet; markers kept for existing
            // ids are not rebuilt, so their icon and title stay as first created.
            Marker marker = markerList.get(targetToCheck.getTradePointId());

            if (marker == null)
                shouldBeAddedTargetList.add(targetToCheck);
        }

        //Наполняем маркеры для удаления (которые раньше были, а сейчас их быть не должно
        ArrayList<Long> shouldBeRemovedTargetList = new ArrayList<>();
        // Each existing key is checked against every target. For example, markers {1, 2} and
        // targets {2, 3} give an add list [3] and a remove list [1], while id 2 keeps its marker.
        for (int i = 0; i < markerList.size(); i++)
        {
            Long markerKey = markerList.keyAt(i);

            boolean contains = false;
            for (ITarget target : targets)
            {
                if (target.getTradePointId() == markerKey.longValue())
                {
                    contains = true;
                    break;
                }
            }

            if(!contains)
                shouldBeRemovedTargetList.add(markerKey);
        }

        //Добавляем
        for (ITarget targetToAdd : shouldBeAddedTargetList)
        {
            markerList.put(targetToAdd.getTradePointId(), createMarker(googleMap, targetToAdd));
        }

        //Удаляем
        for(Long removeMarkerKey : shouldBeRemovedTargetList)
        {
            // Keys in the remove list were taken from markerList itself, so this lookup finds a
            // marker.
            Marker marker = markerList.get(removeMarkerKey);

            marker.remove();

            // Dropping the entry as well as the marker keeps markerList in step with what is
            // drawn.
            markerList.remove(removeMarkerKey);
        }
    }

    /**
     * Builds a pin at the target's location, with its name as the title and its address as the
     * info-window snippet.
     */
    private Marker createMarker(GoogleMap googleMap, ITarget target)
    {
        return googleMap.addMarker(new MarkerOptions()
                .position(target.getLocation())
                .title(target.getName())
                .icon(BitmapDescriptorFactory.fromResource(getIconForTarget(target))) //Статус иконки
                .snippet(target.getAddress())
        );
    }

    /**
     * Not planned gives red, planned for me gives blue, planned for another gives yellow, and any
     * other status falls through to gray.
     */
    private int getIconForTarget(ITarget target)
    {
        switch (target.getVisualStatus())
        {
            case PlannedStatusConstants.NOT_PLANNED:
                return R.drawable.pin_red;
            case PlannedStatusConstants.PLANNED_FOR_ME:
                return R.drawable.pin_blue;
            case PlannedStatusConstants.PLANNED_FOR_ANOTHER:
                return R.drawable.pin_yellow;
        }

        return R.drawable.pin_gray;
    }

    /**
     * Empties markerList along with the map, so the next updateMarkers recreates every pin.
     */
    public void removeAllMarkers()
    {
        if (googleMap == null)
            return;

        for(int i = 0;i<markerList.size();i++)
        {
            Marker marker = markerList.valueAt(i);
            marker.remove();
        }

        markerList.clear();
    }

    /**
     * The old circle is removed first in every case. A null location also clears all pins and
     * leaves no circle. Otherwise a new circle is drawn, the camera pans to the point, and the
     * point goes to the my-location layer if it is active.
     */
    public void updateMap(Location location)
    {
        if (googleMap == null)
            return;

        if(circle != null)
        {
            circle.remove();
        }
        if (location == null)
        {
            Logger.warn(TAG, "locations is null => clear map");
            removeAllMarkers();
            return;
        }

        LatLng latLng = LocationUtils.convert(location);

        circle = googleMap.addCircle(getCircleOptions(latLng));
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        if (mapLocationChangedListener != null)
            mapLocationChangedListener.onLocationChanged(location);
    }

    /**
     * The radius in meters comes from the visit config. Stroke width 5 and z-index 100 draw the
     * outline above overlays with a lower z-index.
     */
    private CircleOptions getCircleOptions(LatLng latLng)
    {
        return new CircleOptions()
                .visible(true)
                .center(latLng)
                .strokeColor(Color.parseColor("#ff33B5E5"))
                .radius(ConfigProvider.provideVisitConfig().getNearbyRadiusInMeters())
                .strokeWidth(5)
                .zIndex(100);
    }
}
