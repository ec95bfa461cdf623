/*
 * Coordinates the main screen's drawer between the view, its header and the ActionBarDrawerToggle.
 * init wires the listeners and then takes one of two paths. It either restores the business list
 * and selection from a saved Bundle, or it shows the signed-in user as a placeholder and loads the
 * list on an IO thread, delivering it on the main thread. getState writes the same two keys back,
 * so a later init with a non-empty list skips the network load. Picking a business item swaps
 * currentBusiness and reopens KPI; any other item closes the drawer and is handed to the activity.
 */
package ru.telledex.android.view.navdrawer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.BuildConfig;
import ru.telledex.android.R;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.mvc.NavDrawerClickListener;
import ru.telledex.android.interfaces.mvc.NavDrawerHeaderView;
import ru.telledex.android.interfaces.mvc.NavDrawerPresenter;
import ru.telledex.android.interfaces.mvc.NavigationDrawerView;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.models.json.management.Business;
import ru.telledex.android.models.json.management.BusinessInfo;
import ru.telledex.android.providers.auth.Authorization;

/**
 * Drives the main screen's drawer: the header with the current business and the business list,
 * the drawer hint for a new user, and the item clicks, which go on to the host activity (it must
 * implement NavigationView.OnNavigationItemSelectedListener).
 */
public class NavDrawerPresenterImpl implements NavDrawerPresenter, NavDrawerClickListener {

    /**
     * Key of the current Business in getState().
     */
    public static final String STATE_BUSINESS = "current_business";
    private static final String STATE_BUSINESSES = "businesses";

    private final AppCompatActivity activity;
    private final NavigationDrawerView view;
    private final NavDrawerHeaderView header;
    private final ActionBarDrawerToggle toggle;
    private final Session session;
    /**
     * Starts empty so that showBusinesses and getState work before any load; it is only ever
     * replaced as a whole, never appended to.
     */
    private ArrayList<Business> businesses = new ArrayList<>();
    /**
     * The header's business: set from the session in init, then swapped for the matching list
     * entry or for the user's pick.
     */
    private Business currentBusiness;

    NavDrawerPresenterImpl(AppCompatActivity activity, NavigationDrawerView view, NavDrawerHeaderView header,
                           ActionBarDrawerToggle toggle, Session session) {
        this.activity = activity;
        this.view = view;
        this.header = header;
        this.toggle = toggle;
        this.session = session;
    }

    @Override
    public void syncState() {
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        view.setToggleListener(toggle);
        view.setNavigationClickListener(this);
        header.setVersion(BuildConfig.VERSION_NAME);
        // Tapping the user name toggles the list; the new state is the opposite of what the header
        // reports now.
        header.setOnUserNameClickListener(v -> expandBusinesses(!header.isExpanded()));
        if (savedInstanceState != null) {
            businesses = savedInstanceState.getParcelableArrayList(STATE_BUSINESSES);
            currentBusiness = savedInstanceState.getParcelable(STATE_BUSINESS);
            // More than one business enables switching. The int under "item" comes from the view's
            // state, which getState uses as the base of the saved bundle.
            view.init(businesses.size() > 1, savedInstanceState.getInt("item"));
            showBusinesses();
            // A restored empty list falls through to a fresh load, so a screen recreated before
            // the list arrived still fetches it.
            if (!businesses.isEmpty()) {
                return;
            }
        }
        // Until the list arrives the header shows the user himself.
        currentBusiness = new Business((int) session.getId(), Authorization.getCurrentUsername());
        showBusinesses();
        // Parsing also runs on the IO thread. A failure is only logged, and the header keeps the
        // user placeholder.
        Single.fromCallable(() -> App.gson().fromJson(App.network().businessList(), BusinessInfo.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBusinessesLoaded, e -> Logger.exception(NavDrawerPresenterImpl.class, "business list", e));

        // The drawer opens by itself until the user has seen it once; a new login clears the flag.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!preferences.getBoolean("USER_KNOWS_DRAWER", false)) {
            view.open();
            preferences.edit().putBoolean("USER_KNOWS_DRAWER", true).apply();
        }
    }

    private void onBusinessesLoaded(BusinessInfo info) {
        // A response with no list leaves both the placeholder and the current list untouched.
        if (info.getBusinesses() == null) {
            return;
        }
        businesses = info.getBusinesses();
        for (Business business : businesses) {
            // The last business whose id equals the session's business id becomes current; with no
            // match the user placeholder stays.
            if (business.getBusinessId() == session.getBusinessId()) {
                currentBusiness = business;
            }
        }
        showBusinesses();
    }

    private void showBusinesses() {
        header.enableDropDown(businesses.size() > 1);
        header.setCurrentBusiness(currentBusiness);
    }

    private void expandBusinesses(boolean expand) {
        header.expand(expand);
        if (expand) {
            view.fillList(businesses);
        } else {
            view.resetList();
        }
    }

    @Override
    public void onMenuPressed() {
        if (view.isOpened()) {
            view.close();
        } else {
            view.open();
        }
    }

    @Override
    public Bundle getState() {
        // Builds on the view's own state bundle, so the selected item and the business data are
        // restored together in init.
        Bundle state = view.getViewState();
        state.putParcelableArrayList(STATE_BUSINESSES, businesses);
        state.putParcelable(STATE_BUSINESS, currentBusiness);
        return state;
    }

    @Override
    public boolean onBackPressed() {
        if (view.isOpened()) {
            view.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getGroupId() == R.id.group_business) {
            // A business item's id is read as Menu.FIRST plus its index in businesses, so
            // Menu.FIRST + 2 picks the third. The list must not change between fillList and the
            // tap.
            currentBusiness = businesses.get(item.getItemId() - Menu.FIRST);
            header.setCurrentBusiness(currentBusiness);
            expandBusinesses(false);
            // KPI is the screen that depends on the business, so it is shown for the new one.
            onNavigationItemSelectedUponDemand(((NavigationView) view.getRootView()).getMenu().findItem(R.id.nav_kpi));
            // Returning false leaves the business item itself unselected in the drawer.
            return false;
        }
        view.close();
        // The cast throws ClassCastException if the host activity does not implement the listener.
        return ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(item);
    }

    @Override
    public void onNavigationItemSelectedUponDemand(@NonNull MenuItem item) {
        if (onNavigationItemSelected(item)) {
            // Only items the activity accepted get highlighted, so a business item, which returns
            // false, never selects itself here.
            view.selectItem(item.getItemId());
        }
    }
}
