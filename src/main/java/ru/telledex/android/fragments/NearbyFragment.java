/*
 * Shows targets near the device's last known location, both as a list and on a child map fragment.
 * Each location fix, whether from the location listener, a swipe, or the refresh menu item,
 * updates the map and starts a local database lookup. When the device is online it also starts a
 * network request through NetworkService. Results arrive as local broadcasts and are filtered by
 * distance before they reach the adapter. Map markers get the unfiltered list. The broadcast
 * receiver and location listener are active only between onStart and onStop. Location settings,
 * taken from the arguments or a settings broadcast, decide whether the map or a "location
 * disabled" layout is shown.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.android.gms.location.LocationSettingsStates;

import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.EventsActivity;
import ru.telledex.android.adapters.NearbyAdapter;
import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.location.LocationUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.providers.NetworkProvider;
import ru.telledex.android.service.NetworkService;
import ru.telledex.android.tasks.NearbyLocationsAsyncLoader;
import ru.telledex.android.view.RecyclerDividerItemDecoration;

public class NearbyFragment extends LocationAwareFragment {

  /**
   * The tag is a Class object, which is what Logger takes.
   */
  private static final Class TAG = NearbyFragment.class;

  // parcelable list<ITarget> key
  private static final String LIST_BUNDLE_KEY = "LIST";
  private static final String MAP_FRAGMENT_TAG = "map_fragment";

  public static final String TARGET_EXTRA = "target_extra";

  public static final int DIALOG_FRAGMENT_REQUEST_CODE = 777;

  // Mapping fragment container.
  @Bind(R.id.map) View mapView;

  // Shown in place of the target list when it is empty
  @Bind(R.id.targets_list_empty) TextView empty;

  /**
   * This view's drawable must be an AnimationDrawable, because onViewCreated casts it.
   */
  @Bind(R.id.ic_looking_for_location) ImageView lookingLocationIcon;

  // Shows which location source is available
  @Bind(R.id.gps_wifi_label) ImageView gpsMobileLabel;

  @Bind(R.id.location_settings_disabled) View locationDisabledLayout;

  // Swipe-down to refresh the targets list
  @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

  // Target list.
  @Bind(R.id.targets_recycler) protected RecyclerView recyclerList;

  // Indicates the absence of a network connection
  @Bind(R.id.offline_label) TextView offlineLabel;

  /**
   * Runs while no location is known and is stopped as soon as one arrives.
   */
  private AnimationDrawable searchAnimation;

  private NearbyMapFragment mapFragment;

  private NearbyAdapter nearbyAdapter;

  /**
   * Holds the elapsedRealtime of the last accepted list click and is used to ignore rapid repeat
   * taps.
   */
  private long mLastItemClickTime;

  private LocationSettingsStates locationSettings;

  private LocalBroadcastManager localBroadcastManager;

  /**
   * Created once per fragment instance and registered again on every start.
   */
  private NearbyBroadcastReceiver nearbyBroadcastReceiver = new NearbyBroadcastReceiver();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Required so that onOptionsItemSelected receives the refresh menu item.
    setHasOptionsMenu(true);
    localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_target_info, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // On first creation, a map fragment already attached under MAP_FRAGMENT_TAG is reused, or a
    // new one is instantiated, and then placed into target_map. commitAllowingStateLoss lets the
    // commit go through even after state has been saved.
    if (savedInstanceState == null) {
      if (mapFragment == null) {
        mapFragment = getMapFragment();
        if (mapFragment == null) {
          mapFragment = (NearbyMapFragment) Fragment.instantiate(getActivity(), NearbyMapFragment.class.getName());
        }
      }

      getFragmentManager().beginTransaction()
          .replace(R.id.target_map, mapFragment, MAP_FRAGMENT_TAG)
          .commitAllowingStateLoss();
    } else {
      // On recreation, the map fragment is looked up by its tag and made visible again, instead of
      // being replaced.
      mapFragment = getMapFragment();
      getFragmentManager().beginTransaction().show(mapFragment).commit();
    }

    nearbyAdapter = new NearbyAdapter(getActivity(), new Repository());
    nearbyAdapter.setOnItemClickListener(target -> {
      // Clicks within 1000 ms of the last accepted one are dropped. For example, with the last
      // click at 5000 ms, a click at 5600 gives 600 < 1000 and is ignored, while a click at 6100
      // is accepted.
      if (SystemClock.elapsedRealtime() - mLastItemClickTime < 1000) {
        return;
      }
      mLastItemClickTime = SystemClock.elapsedRealtime();

      EventsActivity.startThisActivity(getContext(), target);
    });

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    recyclerList.setLayoutManager(linearLayoutManager);
    RecyclerDividerItemDecoration divider = new RecyclerDividerItemDecoration(getContext());
    recyclerList.addItemDecoration(divider);
    recyclerList.setAdapter(nearbyAdapter);

    searchAnimation = (AnimationDrawable) lookingLocationIcon.getDrawable();

    swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
    // A swipe reuses the last known location. The spinner stops when the locations-extracted
    // broadcast arrives.
    swipeRefreshLayout.setOnRefreshListener(this::callLocationChanged);

    // A fresh start queries with the current location. A restored start shows the saved list
    // without a new query.
    if (savedInstanceState == null) {
      callLocationChanged();
    } else {
      updateTargets(savedInstanceState.getParcelableArrayList(LIST_BUNDLE_KEY));
    }

    // Settings come from the "DATA" argument. If they are absent they stay null, and updateLayout
    // then shows the location-disabled layout.
    if (getArguments() != null) {
      locationSettings = getArguments().getParcelable("DATA");
    }
    updateLayout(locationSettings);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Receivers are registered on every start and unregistered in onStop, so broadcasts are
    // handled only while the fragment is started.
    registerReceivers();

    App.getLocationApi().setLocationListener(this::handleLocationChange);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Picks up the map fragment if it was not yet attached when the view was created.
    if (mapFragment == null) {
      mapFragment = getMapFragment();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // save all nearby targets to bundle
    outState.putParcelableArrayList(LIST_BUNDLE_KEY, nearbyAdapter.getTargets());
  }

  @Override
  public void onStop() {
    // Clearing the listener first means any broadcast delivered after this point is dropped by the
    // null check in onReceive.
    nearbyBroadcastReceiver.detachListener();
    localBroadcastManager.unregisterReceiver(nearbyBroadcastReceiver);

    // cancels location observing
    App.getLocationApi().setLocationListener(null);
    // super.onStop runs last, and there LocationAwareFragment stops the location updates.
    super.onStop();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (mapFragment == null) {
      mapFragment = getMapFragment();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.refresh) {
      // The spinner is turned on here because a menu refresh does not come from the swipe gesture.
      swipeRefreshLayout.setRefreshing(true);
      callLocationChanged();
    }

    return super.onOptionsItemSelected(item);
  }

  public void callLocationChanged() {
    // The last location may be null, which leads to the "looking for location" state rather than a
    // search.
    handleLocationChange(App.getLocationApi().getLastLocation());
  }

  private void clearTargets() {
    nearbyAdapter.clear();
    nearbyAdapter.notifyDataSetChanged();

    if (mapFragment != null) {
      mapFragment.updateMap(null);
    }
  }

  private NearbyMapFragment getMapFragment() {
    return (NearbyMapFragment) getActivity().getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
  }

  private void handleLocationChange(@Nullable Location location) {
    // With no fix, the old targets are cleared and the searching animation and text are shown. The
    // method returns before any lookup starts.
    if (location == null) {
      clearTargets();

      if (!searchAnimation.isRunning()) {
        searchAnimation.start();
      }

      lookingLocationIcon.setVisibility(View.VISIBLE);
      empty.setText(R.string.looking_for_location);
      empty.setVisibility(View.VISIBLE);
      recyclerList.setVisibility(View.INVISIBLE);
      return;
    }

    if (searchAnimation.isRunning()) {
      searchAnimation.stop();
    }
    lookingLocationIcon.setVisibility(View.GONE);

    // Show location on map
    if (mapFragment != null) {
      mapFragment.updateMap(location);
    }

    // The offline label is visible only when there is no network.
    boolean isOnline = NetworkProvider.isNetworkAvailable(getActivity());
    offlineLabel.setVisibility(isOnline ? View.INVISIBLE : View.VISIBLE);

    // The local database lookup runs on every fix, online or not. The list changes only when a
    // locations-extracted broadcast arrives.
    new NearbyLocationsAsyncLoader(new Repository(), location).executeAsyncTask();

    if (isOnline) {
      // Perform API request
      startNearbyDownloading(location);
    }
  }

  private void handleNearbyBroadcast(@NonNull Intent intent) {
    String action = intent.getAction();
    // Intents without an action are ignored.
    if (action == null) {
      return;
    }

    switch (action) {
      case "broadcast.report_uploading":
        handleUploadingBroadcast(intent.getExtras());
        break;

      case "ru.telledex.android.broadcast.locations_extracted_from_local_db":
        handleLocationsExtractedBroadcast(intent.getExtras());
        break;

      case "ru.telledex.android.mstlocationapi.settings_changed":
        // A settings change carries new LocationSettingsStates under "DATA" and immediately
        // re-evaluates which layout is visible.
        locationSettings = intent.getParcelableExtra("DATA");
        updateLayout(locationSettings);
        break;
    }
  }

  private void handleLocationsExtractedBroadcast(Bundle extras) {
    // The spinner stops even when the broadcast carries no extras.
    swipeRefreshLayout.setRefreshing(false);
    if (extras != null) {
      updateTargets(extras.getParcelableArrayList("LIST"));
    }
  }

  private void handleUploadingBroadcast(Bundle extras) {
    int uploadStatus = extras.getInt("upload_status");
    // Only upload status 0 refreshes the adapter. Other statuses are ignored.
    if (uploadStatus == 0) {
      // Notify our adapter that uploading is complete.
      nearbyAdapter.refresh();
    }
  }

  private void registerReceivers() {
    nearbyBroadcastReceiver.attachListener(this::handleNearbyBroadcast);
    // One receiver instance is registered once for each of the three actions, and the single
    // unregister call in onStop removes all of them.
    localBroadcastManager.registerReceiver(nearbyBroadcastReceiver, new IntentFilter("broadcast.report_uploading"));
    localBroadcastManager.registerReceiver(nearbyBroadcastReceiver, new IntentFilter("ru.telledex.android.broadcast.locations_extracted_from_local_db"));
    localBroadcastManager.registerReceiver(nearbyBroadcastReceiver, new IntentFilter("ru.telledex.android.mstlocationapi.settings_changed"));
  }

  private void startNearbyDownloading(Location location) {
    Intent intent = new Intent(App.getInstance(), NetworkService.class);
    intent.setAction("service.get_nearby");
    intent.putExtra("location", location);
    App.getInstance().startService(intent);
  }

  private void updateLayout(LocationSettingsStates locationSettings) {
    if (locationSettings != null) {
      Logger.info(TAG, String.format("isGps=%s, isWireless=%s", locationSettings.isGpsUsable(), locationSettings.isNetworkLocationUsable()));
    } else {
      Logger.error(TAG, "oops!... location settings was not obtained");
    }

    // If both GPS and network location are usable, the map is shown with no source label. If only
    // one is usable, the map is shown with that source's marker icon, for example
    // gps_settings_marker when GPS works but network location does not. If location is unusable or
    // the settings are null, the disabled layout replaces the map and the label is left as it was.
    if (locationSettings != null && locationSettings.isLocationUsable()) {
      if (locationSettings.isGpsUsable() && locationSettings.isNetworkLocationUsable()) {
        locationDisabledLayout.setVisibility(View.INVISIBLE);
        mapView.setVisibility(View.VISIBLE);
        gpsMobileLabel.setVisibility(View.INVISIBLE);
      } else {
        locationDisabledLayout.setVisibility(View.INVISIBLE);
        mapView.setVisibility(View.VISIBLE);

        if (locationSettings.isGpsUsable()) {
          gpsMobileLabel.setImageResource(R.drawable.gps_settings_marker);
        } else {
          gpsMobileLabel.setImageResource(R.drawable.wireless_settings_marker);
        }

        gpsMobileLabel.setVisibility(View.VISIBLE);
      }
    } else {
      locationDisabledLayout.setVisibility(View.VISIBLE);
      mapView.setVisibility(View.INVISIBLE);
    }
  }

  private void updateTargets(List<ITarget> targets) {
    // Targets are filtered with FILTER_ALL against the last known location. An empty result shows
    // "nearby not found" in place of the list.
    List<ITarget> filteredTargets = LocationUtils.filterByDistance(targets, App.getLocationApi().getLastLocation(), LocationUtils.FilterOptions.FILTER_ALL);

    if (filteredTargets.isEmpty()) {
      empty.setText(R.string.nearby_not_found);
      empty.setVisibility(View.VISIBLE);
      recyclerList.setVisibility(View.INVISIBLE);
    } else {
      empty.setVisibility(View.INVISIBLE);
      recyclerList.setVisibility(View.VISIBLE);
    }

    nearbyAdapter.update(filteredTargets);
    if (mapFragment != null) {
      // The map gets the full list, not the distance-filtered one.
      mapFragment.updateMarkers(targets);
    }
  }

  /**
   * Static, so it holds no reference to the fragment. The fragment is reached only through the
   * listener, which is attached in onStart and detached in onStop.
   */
  private static class NearbyBroadcastReceiver extends BroadcastReceiver {

    private Listener listener; // use listener to detach from parent fragment

    @Override
    public void onReceive(Context context, Intent intent) {
      if (listener != null) {
        listener.onReceive(intent);
      }
    }

    void attachListener(Listener listener) {
      this.listener = listener;
    }

    void detachListener() {
      listener = null;
    }

    interface Listener {
      void onReceive(Intent intent);
    }

  }

}
