/*
 * Wraps the drawer header's views for the presenter, which sets the business text and the version
 * and enables or disables the drop-down. expanded only rotates the arrow and is saved in the view
 * state. Clicks on the business row go to the listener the presenter sets, until unbind clears it.
 */
package ru.telledex.android.view.navdrawer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.mvc.NavDrawerHeaderView;
import ru.telledex.android.models.json.management.Business;

/**
 * Drawer header: the current business (or the user when there is no business), its drop-down
 * arrow and the app version.
 */
class NavDrawerHeaderViewImpl implements NavDrawerHeaderView {

    private final View rootView;
    private final View businessLayout;
    private final TextView business;
    private final View dropDown;
    private final TextView version;
    /**
     * Starts false; getViewState saves it under the key "expanded".
     */
    private boolean expanded;

    NavDrawerHeaderViewImpl(View rootView) {
        this.rootView = rootView;
        businessLayout = rootView.findViewById(R.id.drawer_business_layout);
        business = (TextView) rootView.findViewById(R.id.drawer_business);
        dropDown = rootView.findViewById(R.id.drawer_drop_down);
        version = (TextView) rootView.findViewById(R.id.drawer_version);
    }

    @Override
    public void enableDropDown(boolean enabled) {
        // A disabled row also stops handling taps, so its click listener does not fire, and the
        // arrow is hidden.
        dropDown.setVisibility(enabled ? View.VISIBLE : View.GONE);
        businessLayout.setEnabled(enabled);
    }

    @Override
    public void setCurrentBusiness(Business currentBusiness) {
        // An executive-only entry has no business name, so the executive's name is shown.
        business.setText(currentBusiness.getBusinessName() != null
                ? currentBusiness.getBusinessName() : currentBusiness.getExecutiveName());
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setOnUserNameClickListener(View.OnClickListener listener) {
        businessLayout.setOnClickListener(listener);
    }

    @Override
    public void expand(boolean expand) {
        expanded = expand;
        // 180 degrees turns the arrow over while the list is open; 0 restores it.
        dropDown.setRotation(expand ? 180 : 0);
    }

    @Override
    public void setVersion(String version) {
        this.version.setText(rootView.getContext().getString(R.string.drawer_version, version));
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * The argument is ignored; only the row's click listener is cleared.
     */
    @Override
    public void unbind(Object bind) {
        businessLayout.setOnClickListener(null);
    }

    @Override
    public Bundle getViewState() {
        Bundle state = new Bundle();
        state.putBoolean("expanded", expanded);
        return state;
    }
}
