/*
 * Butter Knife binder that fills NearbyFragment's view fields from the inflated layout and clears
 * them again. bind looks up each field's view by id as a required view. A missing id makes the
 * lookup fail, with the quoted field description used in the error. unbind sets every bound field
 * back to null.
 */
package ru.telledex.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

// Generated code from Butter Knife. Do not modify!
public class NearbyFragment$$ViewBinder<T extends NearbyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found first and then cast to the field's declared type. The quoted strings only
   * identify the field in error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.targets_list_empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.targets_list_empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.ic_looking_for_location, "field 'lookingLocationIcon'");
    target.lookingLocationIcon = finder.castView(view, R.id.ic_looking_for_location, "field 'lookingLocationIcon'");
    view = finder.findRequiredView(source, R.id.offline_label, "field 'offlineLabel'");
    target.offlineLabel = finder.castView(view, R.id.offline_label, "field 'offlineLabel'");
    view = finder.findRequiredView(source, R.id.location_settings_disabled, "field 'locationDisabledLayout'");
    // locationDisabledLayout and mapView are declared as plain View, so no cast is needed.
    target.locationDisabledLayout = view;
    view = finder.findRequiredView(source, R.id.gps_wifi_label, "field 'gpsMobileLabel'");
    target.gpsMobileLabel = finder.castView(view, R.id.gps_wifi_label, "field 'gpsMobileLabel'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.targets_recycler, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.targets_recycler, "field 'recyclerList'");
  }

  /**
   * Nulling the fields releases the views so that the fragment does not keep its old view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.empty = null;
    target.lookingLocationIcon = null;
    target.offlineLabel = null;
    target.locationDisabledLayout = null;
    target.gpsMobileLabel = null;
    target.mapView = null;
    target.swipeRefreshLayout = null;
    target.recyclerList = null;
  }
}
