/*
 * Hosts a tabbed pager for the today and tomorrow plan lists, and keeps it in sync with the
 * network service and a planogram download check. onViewCreated wires the adapter and tabs,
 * registers one broadcast receiver for three actions, shows the refresh spinner and starts
 * PlanDbAsyncTask. That task shows any plan already stored in the database and, on a fresh start,
 * asks NetworkService to fetch the plan. Broadcasts then deliver the loaded plan, load errors or
 * uploaded visits through planBroadcastListener to the pager adapter. A loader checks whether all
 * planograms are cached and swaps the menu icon, which the menu tap reads to open the download
 * dialog. Subclasses supply the app bar whose elevation is toggled.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.BindString;

import java.util.ArrayList;
import java.util.Map;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.adapters.TabPlanFragmentPagerAdapter;
import ru.telledex.android.database.PlanDbManager;
import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.dialogs.DownloadPlanogramsDialogFragment;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.OnCompleteListener;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.TargetDate;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.service.NetworkService;
import ru.telledex.android.tasks.UpdateDownloadIconTaskLoader;
import ru.telledex.android.view.NonSwipeableViewPager;

public abstract class BasePlanFragment extends MstFragment {

    /**
     * Loader id, checked in onLoadFinished so results from any other loader are ignored.
     */
    private static final int UPDATE_DOWNLOAD_ICON_LOADER = 1123;

    private static final Class TAG = BasePlanFragment.class;

    protected TabPlanFragmentPagerAdapter pagerAdapter;

    @BindDimen(R.dimen.app_bar_elevation) float appBarElevation;
    @BindString(R.string.dlg_title_download_planograms) String downloadPlanogramsTitle;
    @BindString(R.string.cancel) String cancelString;
    @BindString(R.string.completed) String readyString;
    @BindString(R.string.close) String closeString;

    @Bind({R.id.tab_bar}) TabLayout tabs;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.view_pager) NonSwipeableViewPager viewPager;
    private View appBarLayout;

    private LocalBroadcastManager localBroadcastManager;
    private MenuItem refreshPlanogramsItem;
    /**
     * Starts false, so until the loader reports, tapping the menu item shows the empty-planograms
     * snackbar instead of the dialog.
     */
    private boolean hasUncachedPlanograms;

    /**
     * The download dialog is shown under this tag so onAttach and onDestroy can find it again
     * after the fragment is recreated.
     */
    private static final String DLG_TAG = "download planograms tag";
    /**
     * One receiver serves all three actions, so a single unregisterReceiver call in onDestroyView
     * drops every filter.
     */
    private PlanBroadcastReceiver planBroadcastReceiver = new PlanBroadcastReceiver();

    private LoaderManager.LoaderCallbacks<Boolean> downloadIconCallBack = new LoaderManager.LoaderCallbacks<Boolean>() {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new UpdateDownloadIconTaskLoader(getContext(), new Repository());
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean allPlanogramsAreLoaded) {
            // Before onPrepareOptionsMenu runs, refreshPlanogramsItem is null and the result is
            // dropped, leaving hasUncachedPlanograms unchanged.
            if (loader.getId() == UPDATE_DOWNLOAD_ICON_LOADER && refreshPlanogramsItem != null) {
                // For example, a false result means some planograms are missing:
                // hasUncachedPlanograms becomes true and the badge icon is shown.
                hasUncachedPlanograms = !allPlanogramsAreLoaded;
                refreshPlanogramsItem.setIcon(hasUncachedPlanograms ?
                        R.drawable.ic_download_tp_badge : R.drawable.ic_download_tp);
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
            Logger.debug(TAG, this.getClass().getName() + " reset: " + loader.hashCode());
        }
    };

    /**
     * When the download dialog completes, the loader is re-run so the icon reflects the new cache
     * state.
     */
    private OnCompleteListener<Boolean> onCompleteListener = arg -> refreshPlanogramIcon();

    private PlanBroadcastReceiver.PlanBroadcastListener planBroadcastListener = new PlanBroadcastReceiver.PlanBroadcastListener() {
        @Override
        public void onPlanLoaded(ArrayList<ITarget> today, ArrayList<ITarget> tomorrow) {
            doLoaded(today, tomorrow);
        }

        @Override
        public void onPlanLoadingError() {
            showErrorNotification();
        }

        @Override
        public void onVisitUploaded(IVisit visit) {
            // pagerAdapter is set in onViewCreated before this listener is attached, so it is
            // never null here.
            pagerAdapter.updatePlanItem(visit);
        }
    };

    private void setAppBarElevationVisibility(boolean isVisible) {
        // When isVisible is false the elevation is 0, which flattens the app bar against the tabs.
        ViewCompat.setElevation(appBarLayout, isVisible ? appBarElevation : 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog restored by the fragment manager after recreation has no listener, so this
        // fragment's listener is attached to it again.
        DownloadPlanogramsDialogFragment dialogFragment = (DownloadPlanogramsDialogFragment) getFragmentManager().findFragmentByTag(DLG_TAG);
        if (dialogFragment != null) {
            dialogFragment.setOnCompleteListener(onCompleteListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never invoked, and
        // refreshPlanogramsItem stays null.
        setHasOptionsMenu(true);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // appBarLayout must be assigned before setAppBarElevationVisibility, which passes it to
        // ViewCompat.
        this.appBarLayout = initAppBarLayout();
        setAppBarElevationVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab bar is looked up in the host activity's layout, not in the fragment's inflated
        // view.
        tabs = (TabLayout) getActivity().findViewById(R.id.tab_bar);
        return inflater.inflate(R.layout.fragment_merch_targets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager makes the pages nested fragments of this one.
        pagerAdapter = new TabPlanFragmentPagerAdapter(getContext(), getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);

        // The listener is attached before registration, because onReceive drops every broadcast
        // while the listener is null.
        planBroadcastReceiver.attachListener(planBroadcastListener);
        // Each action gets its own filter; onReceive tells them apart by the action string.
        localBroadcastManager.registerReceiver(planBroadcastReceiver, new IntentFilter("broadcast.planed_downloaded"));
        localBroadcastManager.registerReceiver(planBroadcastReceiver, new IntentFilter("broadcast.plan_loaded"));
        localBroadcastManager.registerReceiver(planBroadcastReceiver, new IntentFilter("broadcast.report_uploading"));

        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        // Posted to the view's queue; by the time it runs the view may already be unbound and the
        // field null, hence the check.
        swipeRefreshLayout.post(() -> {
            if (swipeRefreshLayout != null) { //smthing went wrong then
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // needUpdate is true only when there is no saved state, so a recreated fragment shows
        // stored data without starting a network fetch.
        planDbAsyncTask = new PlanDbAsyncTask(savedInstanceState == null);

        //don't forget to cancel this task in onDestroyView
        planDbAsyncTask.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.plan_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is captured each time the menu is prepared; the loader can change its icon only
        // after this has run.
        refreshPlanogramsItem = menu.findItem(R.id.refreshPlanograms);
    }

    @Override
    public void onDestroyView() {
        if (planDbAsyncTask != null) {
            // cancel(false) lets doInBackground finish, but AsyncTask then skips onPostExecute, so
            // doLoaded does not touch views released below.
            planDbAsyncTask.cancel(false);
        }
        planBroadcastReceiver.detachListener();
        localBroadcastManager.unregisterReceiver(planBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the listener stops a surviving dialog from calling refreshPlanogramIcon on this
        // destroyed fragment.
        DownloadPlanogramsDialogFragment dialogFragment = (DownloadPlanogramsDialogFragment) getFragmentManager().findFragmentByTag(DLG_TAG);
        if (dialogFragment != null) {
            dialogFragment.setOnCompleteListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refreshPlanograms) {
            // True only after the loader found missing planograms; otherwise the user just gets a
            // message that there is nothing to download.
            if (hasUncachedPlanograms) {
                DownloadPlanogramsDialogFragment dialogFragment = new DownloadPlanogramsDialogFragment();
                dialogFragment.setOnCompleteListener(onCompleteListener);
                dialogFragment.show(getFragmentManager(), DLG_TAG);
            } else {
                Snackbar.make(viewPager, R.string.message_empty_planograms, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.ok, null)
                        .show();
            }
        }
        // The super result is returned even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void showErrorNotification() {
        Snackbar.make(viewPager, R.string.message_data_was_not_updated, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, v -> refreshUponDemand())
                .show();
    }

    private PlanDbAsyncTask planDbAsyncTask;

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Elevation is shown while this fragment is hidden and removed while it is visible.
        setAppBarElevationVisibility(isHidden);
    }

    private void refreshPlanogramIcon() {
        if (App.getInstance().isMerchFlavor()) {
            // restartLoader discards any previous run, and forceLoad starts the new one at once.
            // Outside the merch flavor the icon is never updated and hasUncachedPlanograms stays
            // false.
            getLoaderManager().restartLoader(UPDATE_DOWNLOAD_ICON_LOADER, null, downloadIconCallBack).forceLoad();
        }
    }

    private void refreshUponDemand() {
        // A programmatic refresh does not show the spinner by itself, unlike the swipe gesture
        // that calls refresh directly.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        Intent serviceIntent = new Intent(getActivity().getApplicationContext(), NetworkService.class);
        // The result does not come back here; it arrives later as the plan_loaded or
        // planed_downloaded broadcasts.
        serviceIntent.setAction("service.get_planed");
        getActivity().startService(serviceIntent);
    }

    protected void updateContent(@Nullable ArrayList<ITarget> today,
                                 @Nullable ArrayList<ITarget> tomorrow) {
        // Either list may be null, for example tomorrow when the database had no entry for it.
        pagerAdapter.updateData(today, tomorrow);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void doLoaded(ArrayList<ITarget> today, ArrayList<ITarget> tomorrow) {
        // The spinner stop is posted to the view's queue and guarded, since the view may be gone
        // by then.
        swipeRefreshLayout.post(() -> {
            if (swipeRefreshLayout != null) { //smthing went wrong then
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Each plan load also re-checks planogram caching, so the icon follows newly received
        // targets.
        refreshPlanogramIcon();

        updateContent(today, tomorrow);
    }

    private static class PlanBroadcastReceiver extends BroadcastReceiver {

        private PlanBroadcastListener listener;

        public void attachListener(PlanBroadcastListener listener) {
            this.listener = listener;
        }

        public void detachListener() {
            this.listener = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after detachListener, or without an action, are ignored.
            if (listener == null ||
                    intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();

            Logger.debug(BasePlanFragment.class, "Получено оповещение: " + action);

            switch (intent.getAction()) {

                // The plan lists are read from the extras under the keys "today" and "tomorrow".
                case "broadcast.plan_loaded":
                    //а у нас всё получилось!
                    listener.onPlanLoaded(getTodayFromBundle(intent.getExtras()),
                                          getTomorrowFromBundle(intent.getExtras()));
                    break;

                case "broadcast.planed_downloaded":
                    //что-то пошло не так при загрузке плана
                    boolean planLoadedSuccess = intent.getBooleanExtra("status", false);
                    if (!planLoadedSuccess) {
                        listener.onPlanLoadingError();
                    }
                    break;

                case "broadcast.report_uploading":
                    //сервис рапортует о результатах выгрузки
                    Bundle bundle = intent.getExtras();
                    IVisit visit = bundle.getParcelable("DATA");
                    int uploadStatus = bundle.getInt("upload_status");
                    // Only status 0 forwards the visit; any other upload status is ignored.
                    if (uploadStatus == 0) {
                        listener.onVisitUploaded(visit);
                    }
                    break;
            }
        }

        interface PlanBroadcastListener {
            void onPlanLoaded(ArrayList<ITarget> today, ArrayList<ITarget> tomorrow);

            void onPlanLoadingError();

            void onVisitUploaded(IVisit visit);
        }

        private ArrayList<ITarget> getTodayFromBundle(Bundle bundle) {
            return bundle.getParcelableArrayList("today");
        }

        private ArrayList<ITarget> getTomorrowFromBundle(Bundle bundle) {
            return bundle.getParcelableArrayList("tomorrow");
        }
    }

    /*
     * Костыль для быстрой загрузки существующего плана
     * */
    private class PlanDbAsyncTask extends AsyncTask<Void, Void, Map<TargetDate, ArrayList<ITarget>>> {

        /**
         * Decides whether a network refresh follows once the stored plan has been shown.
         */
        private boolean needUpdate;

        public PlanDbAsyncTask(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }

        @Override
        protected Map<TargetDate, ArrayList<ITarget>> doInBackground(Void... params) {
            // Uses the application instance, not the fragment, as the database context in the
            // background thread.
            PlanDbManager planDbManager = new PlanDbManager(App.getInstance());
            return planDbManager.getDays();
        }

        @Override
        protected void onPostExecute(Map<TargetDate, ArrayList<ITarget>> targets) {
            super.onPostExecute(targets);
            // A day missing from the map yields null.
            ArrayList<ITarget> today = targets.get(TargetDate.TODAY);
            ArrayList<ITarget> tomorrow = targets.get(TargetDate.TOMORROW);

            // With no stored today list nothing is shown and the spinner keeps running until a
            // broadcast arrives.
            if (today != null) {
                doLoaded(today, tomorrow);
            }

            if (needUpdate) {
                // Runs after the stored plan is shown, so cached data appears first and network
                // data replaces it later.
                refresh();
            }
        }
    }

    /**
     * Called from onActivityCreated; the returned view is the one whose elevation is toggled.
     */
    protected abstract View initAppBarLayout();

}
