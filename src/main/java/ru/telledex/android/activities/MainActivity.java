/*
 * Main screen: a drawer of sections, with the order module and logout handled as actions instead
 * of sections. The drawer view and presenter come from MainNavigationDrawerFactory, and the
 * presenter's saved bundle also holds the chosen business. Each section fragment is added to
 * content_frame under its item id as tag, then hidden or shown as the selection changes. The KPI
 * section is loaded in the background for the current business and replaced when the business
 * changes. KPI levels pushed on the back stack disable the drawer until they are popped.
 */
package ru.telledex.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telledex.ru.ordermodule.MainOrderActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.telledex.android.R;
import ru.telledex.android.adapters.kpi.KpiUsersListAdapter;
import ru.telledex.android.fragments.AboutFragment;
import ru.telledex.android.fragments.NearbyFragment;
import ru.telledex.android.fragments.ReportsUploadFragment;
import ru.telledex.android.fragments.SettingsFragment;
import ru.telledex.android.fragments.SvPlanFragment;
import ru.telledex.android.fragments.WallFragment;
import ru.telledex.android.fragments.feedback.FeedbackFragment;
import ru.telledex.android.helpers.KpiHierarchyFragmentFactory;
import ru.telledex.android.interfaces.mvc.NavDrawerPresenter;
import ru.telledex.android.interfaces.mvc.NavigationDrawerFactory;
import ru.telledex.android.interfaces.mvc.NavigationDrawerView;
import ru.telledex.android.models.User;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.models.json.management.Business;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.kpi.KpiContentType;
import ru.telledex.android.providers.kpi.KpiTemplatesListAnswer.KpiTemplate;
import ru.telledex.android.service.NetworkService;
import ru.telledex.android.tasks.kpi.KpiContentTypeLoader;
import ru.telledex.android.tasks.kpi.KpiTemplatesLoader;
import ru.telledex.android.view.UnsentReportDrawerToggle;
import ru.telledex.android.view.navdrawer.MainNavigationDrawerFactory;
import ru.telledex.android.view.navdrawer.NavDrawerPresenterImpl;

/**
 * Main screen: a drawer of sections (plan, wall, nearby, KPI, reports, settings, about, feedback)
 * plus the order module and logout. Each section fragment is added once under the tag of its
 * drawer item and then hidden or shown; KPI levels go on the back stack above the KPI section.
 */
public class MainActivity extends AbstractMainActivity implements NavigationView.OnNavigationItemSelectedListener,
        KpiUsersListAdapter.OnHierarchyItemClickListener {

    /**
     * Key under which the drawer presenter's own state bundle is saved and restored.
     */
    private static final String DRAWER_STATE = "drawer_state";
    /**
     * Saved so that after recreation showSection does not reload KPI data for a business it
     * already shows.
     */
    private static final String KPI_BUSINESS_ID = "kpi_business_id";

    private NavigationDrawerView drawerView;
    private NavDrawerPresenter drawerPresenter;
    private Menu drawerMenu;
    /**
     * Business the KPI section was loaded for (-1: none chosen).
     */
    private long kpiBusinessId = -1;
    /**
     * The running KPI load; it is replaced by each loadKpi and disposed in onDestroy.
     */
    private Disposable kpiLoading;

    @Override
    void buildContentView(Bundle savedInstanceState, Session session) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        NavigationDrawerFactory factory = new MainNavigationDrawerFactory();
        drawerView = factory.createView(drawerLayout, session);
        drawerMenu = ((NavigationView) drawerView.getRootView()).getMenu();
        // The toggle receives the drawer menu and the reports item id along with the usual open
        // and close labels.
        UnsentReportDrawerToggle toggle = new UnsentReportDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close, drawerMenu, R.id.nav_reports);
        // Used while a KPI level is open and the toolbar shows the up arrow.
        toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        drawerPresenter = factory.createPresenter(this, drawerView, toggle, session);
        // Null on first creation; otherwise the presenter restores its bundle, including the
        // chosen business.
        drawerPresenter.init(savedInstanceState == null ? null : savedInstanceState.getBundle(DRAWER_STATE));

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The drawer is usable only when no KPI level is on the back stack.
        fragmentManager.addOnBackStackChangedListener(() -> drawerView.enable(fragmentManager.getBackStackEntryCount() == 0));
        if (savedInstanceState == null) {
            // An intent carrying ACTION_SHOW_UPLOAD_FRAGMENT opens the reports section; any other
            // intent opens the plan.
            int itemId = ACTION_SHOW_UPLOAD_FRAGMENT.equals(getIntent().getAction()) ? R.id.nav_reports : R.id.nav_plan;
            drawerView.selectItem(itemId);
            showSection(itemId);
        } else {
            // Fragments, including hidden sections, come back from the fragment manager, so only
            // the title and the drawer's enabled state are redone.
            kpiBusinessId = savedInstanceState.getLong(KPI_BUSINESS_ID);
            drawerView.enable(fragmentManager.getBackStackEntryCount() == 0);
            setSectionTitle(drawerView.getCurrentItemId());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after restoration so the toggle's indicator matches the drawer state.
        drawerPresenter.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(DRAWER_STATE, drawerPresenter.getState());
        outState.putLong(KPI_BUSINESS_ID, kpiBusinessId);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending KPI result from reaching showKpi after the activity is gone.
        if (kpiLoading != null) {
            kpiLoading.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter handles the press first; only if it declines does the default behaviour
        // pop a KPI level or close the activity.
        if (!drawerPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key goes to the drawer presenter, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            drawerPresenter.onMenuPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true when the item is a section that is now shown; orders and logout are actions.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_orders) {
            // Opens the order module for the current user on top of this screen; the drawer
            // selection stays on the section.
            MainOrderActivity.openModuleForRoute(this, OrderActivity.class, Authorization.getCurrentUsername());
            return false;
        }
        if (item.getItemId() == R.id.nav_exit) {
            // The service answers with broadcast.session_closed, which AbstractMainActivity turns into login.
            startService(new Intent(this, NetworkService.class).setAction("service.session_close"));
            return false;
        }
        showSection(item.getItemId());
        return true;
    }

    /**
     * Opens a deeper KPI level above the visible fragment; back reverses the transaction, which
     * shows the hidden fragment again.
     */
    @Override
    public void onHierarchyItemClick(KpiContentType contentType, User user) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideVisibleSection(transaction);
        transaction.add(R.id.content_frame, KpiHierarchyFragmentFactory.createFragment(contentType, user))
                .addToBackStack(null)
                .commit();
    }

    private void showSection(int itemId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Open KPI levels belong to the KPI section only.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The item id doubles as the fragment tag, so each section exists at most once and is
        // found again here.
        String tag = String.valueOf(itemId);
        Fragment section = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideVisibleSection(transaction);
        // KPI is rebuilt when it has no fragment or the business changed: with kpiBusinessId 7 and
        // a current business of 9, the old fragment is removed and loadKpi(9) runs, and showKpi
        // adds the new one later. Until then this transaction only hides the previous section.
        if (itemId == R.id.nav_kpi && (section == null || kpiBusinessId != getCurrentBusinessId())) {
            if (section != null) {
                transaction.remove(section);
            }
            loadKpi(getCurrentBusinessId());
        } else if (section != null) {
            transaction.show(section);
        } else {
            transaction.add(R.id.content_frame, createSection(itemId), tag);
        }
        transaction.commit();
        // The title changes at once, even while KPI is still loading.
        setSectionTitle(itemId);
    }

    /**
     * Never gets nav_kpi, because showSection handles that item on its own; any id without a case
     * gets the feedback fragment.
     */
    private Fragment createSection(int itemId) {
        switch (itemId) {
            case R.id.nav_plan:
                return new SvPlanFragment();
            case R.id.nav_wall:
                return new WallFragment();
            case R.id.nav_nearby:
                Bundle args = new Bundle();
                // NearbyFragment reads its location settings from the "DATA" argument.
                args.putParcelable("DATA", getLocationSettings());
                return Fragment.instantiate(this, NearbyFragment.class.getName(), args);
            case R.id.nav_reports:
                return new ReportsUploadFragment();
            case R.id.nav_settings:
                return new SettingsFragment();
            case R.id.nav_about:
                return new AboutFragment();
            default:
                return new FeedbackFragment();
        }
    }

    /**
     * Hides every visible fragment in content_frame, whether it is a section or a KPI level, so
     * only the one added or shown next is visible.
     */
    private void hideVisibleSection(FragmentTransaction transaction) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.content_frame && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
    }

    private void setSectionTitle(int itemId) {
        // Ids without a drawer item leave the current title unchanged.
        MenuItem item = drawerMenu.findItem(itemId);
        if (item != null) {
            getSupportActionBar().setTitle(item.getTitle());
        }
    }

    private long getCurrentBusinessId() {
        // The business is read from the presenter's state bundle; a missing business or an id of 0
        // or less counts as -1, the same value as "none chosen".
        Business business = drawerPresenter.getState().getParcelable(NavDrawerPresenterImpl.STATE_BUSINESS);
        return business == null || business.getBusinessId() <= 0 ? -1 : business.getBusinessId();
    }

    /**
     * Loads the business's KPI templates (cached for KpiActivity) and the user's content type, which
     * decides the first KPI level.
     */
    private void loadKpi(long businessId) {
        // Only the latest load may deliver, so switching business quickly never shows an older
        // business's KPI.
        if (kpiLoading != null) {
            kpiLoading.dispose();
        }
        // Recorded at the start, so a return to the section during loading still sees no fragment
        // and loads again.
        kpiBusinessId = businessId;
        // Runs on the io scheduler; a null content type makes the Maybe complete empty, and that
        // shows the same error as a failure.
        kpiLoading = Maybe.fromCallable(() -> {
            ArrayList<KpiTemplate> templates = new KpiTemplatesLoader(this, businessId).loadInBackground();
            if (templates != null && !templates.isEmpty()) {
                chooseKpiTemplate(templates);
            }
            // The second loader gets -1 as its argument.
            return new KpiContentTypeLoader(this, -1).loadInBackground();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showKpi,
                        e -> showSnackBarMessage(R.string.drawer_kpi_not_loaded),
                        () -> showSnackBarMessage(R.string.drawer_kpi_not_loaded));
    }

    /**
     * Keeps the template chosen earlier when the business has it, otherwise takes the first one.
     */
    private void chooseKpiTemplate(ArrayList<KpiTemplate> templates) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 is the default when no template was chosen before.
        long templateId = preferences.getLong("last_choose_kpi_id", -1);
        for (KpiTemplate template : templates) {
            if (template.getId() == templateId) {
                return;
            }
        }
        // templates holds at least one item here, because loadKpi only calls this for a non-empty
        // list.
        preferences.edit().putLong("last_choose_kpi_id", templates.get(0).getId()).apply();
    }

    private void showKpi(KpiContentType contentType) {
        // The user may have left the KPI section while it was loading.
        if (drawerView.getCurrentItemId() == R.id.nav_kpi) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideVisibleSection(transaction);
            // Tagged with the KPI item id so showSection later finds and shows this fragment.
            // commitAllowingStateLoss is used because the result may arrive after the state was
            // saved.
            transaction.add(R.id.content_frame, KpiHierarchyFragmentFactory.createFragment(contentType, null),
                    String.valueOf(R.id.nav_kpi))
                    .commitAllowingStateLoss();
        }
    }
}
