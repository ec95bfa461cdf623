/*
 * Starts location updates on the app-wide location API while the fragment is started and visible,
 * and stops them when it is stopped or hidden.
 */
package ru.telledex.android.fragments;

import ru.telledex.android.App;

public class LocationAwareFragment extends MstFragment {

  @Override
  public void onStop() {
    super.onStop();
    App.getLocationApi().stopLocationUpdates();
  }

  @Override
  public void onStart() {
    super.onStart();
    // A fragment that is started while hidden does not request updates until onHiddenChanged
    // reports that it is visible.
    if (!isHidden()) {
      App.getLocationApi().startLocationUpdates();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      App.getLocationApi().stopLocationUpdates();
    } else {
      App.getLocationApi().startLocationUpdates();
    }
  }
}
