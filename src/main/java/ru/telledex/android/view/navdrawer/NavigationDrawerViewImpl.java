/*
 * Drives the main screen's NavigationView and DrawerLayout for a presenter. It opens, closes and
 * locks the drawer, checks items, and swaps the main item group for a generated business group and
 * back. Orders visibility is set in the constructor and again in resetList, because showing the
 * main group makes all its items visible. setToggleListener must run before enable for the toolbar
 * indicator to follow the lock.
 */
package ru.telledex.android.view.navdrawer;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.mvc.NavDrawerClickListener;
import ru.telledex.android.interfaces.mvc.NavigationDrawerView;
import ru.telledex.android.models.json.management.Business;

/**
 * The NavigationView of the main screen. While the business list is shown, the businesses replace
 * the screen items; business item i has the id Menu.FIRST + i.
 */
class NavigationDrawerViewImpl implements NavigationDrawerView {

    private final DrawerLayout drawerLayout;
    private final NavigationView navigationView;
    private final Menu menu;
    private final boolean ordersAllowed;
    /**
     * Null until setToggleListener; until then enable changes only the lock mode.
     */
    private ActionBarDrawerToggle toggle;

    NavigationDrawerViewImpl(DrawerLayout drawerLayout, boolean ordersAllowed) {
        this.drawerLayout = drawerLayout;
        this.ordersAllowed = ordersAllowed;
        navigationView = (NavigationView) drawerLayout.findViewById(R.id.navigation_view);
        menu = navigationView.getMenu();
        menu.findItem(R.id.nav_orders).setVisible(ordersAllowed);
    }

    @Override
    public int getCurrentItemId() {
        MenuItem item = navigationView.getCheckedItem();
        // 0 stands for no checked item, and getViewState stores that 0 as it is.
        return item == null ? 0 : item.getItemId();
    }

    @Override
    public void init(boolean hasBusinesses, int totalTargetId) {
        // With no businesses, any business list left from before is removed and the main items
        // come back; then the given item is checked.
        if (!hasBusinesses) {
            resetList();
        }
        selectItem(totalTargetId);
    }

    @Override
    public void close() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void open() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean isOpened() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void enable(boolean enable) {
        drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Without the drawer indicator the toolbar shows the up arrow.
        if (toggle != null) {
            toggle.setDrawerIndicatorEnabled(enable);
        }
    }

    @Override
    public View getHeaderView() {
        return navigationView.getHeaderView(0);
    }

    @Override
    public void setToggleListener(ActionBarDrawerToggle listener) {
        toggle = listener;
        drawerLayout.addDrawerListener(listener);
    }

    @Override
    public void fillList(ArrayList<Business> businessesList) {
        menu.removeGroup(R.id.group_business);
        // Removing the old group first keeps repeated calls from stacking entries. Item i gets id
        // Menu.FIRST + i and order i, so the third business has id Menu.FIRST + 2. A missing
        // business name falls back to the executive's name.
        for (int i = 0; i < businessesList.size(); i++) {
            Business business = businessesList.get(i);
            menu.add(R.id.group_business, Menu.FIRST + i, i, business.getBusinessName() != null
                    ? business.getBusinessName() : business.getExecutiveName());
        }
        // Hides the main items so only the businesses show; resetList undoes this.
        menu.setGroupVisible(R.id.group_main, false);
    }

    @Override
    public void selectItem(int itemId) {
        navigationView.setCheckedItem(itemId);
    }

    @Override
    public void resetList() {
        menu.removeGroup(R.id.group_business);
        menu.setGroupVisible(R.id.group_main, true);
        menu.findItem(R.id.nav_orders).setVisible(ordersAllowed);
    }

    @Override
    public void setNavigationClickListener(NavDrawerClickListener listener) {
        navigationView.setNavigationItemSelectedListener(listener);
    }

    @Override
    public View getRootView() {
        return navigationView;
    }

    @Override
    public void unbind(Object bind) {
        // bind must be a DrawerListener, normally the toggle given to setToggleListener; anything
        // else throws ClassCastException.
        drawerLayout.removeDrawerListener((DrawerLayout.DrawerListener) bind);
    }

    @Override
    public Bundle getViewState() {
        Bundle state = new Bundle();
        state.putInt("item", getCurrentItemId());
        return state;
    }
}
