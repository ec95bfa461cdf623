/*
 * Runs the screen logic of the location list for a host fragment. It shows progress, a message or
 * the list, and forwards row events and lifecycle calls to a LocationsPresenter. bindView must run
 * first, because every other method uses the views and presenter it stores. The presenter is bound
 * to the view in onResume, unbound in onPause, and handed to the PresenterManager in
 * onDestroyView.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class LocationsDelegate {

    private PresenterManager mPresenterManager;

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mtvMessage;
    private RecyclerView mrvLocations;
    private LocationsAdapter mAdapter;
    private LocationsPresenter mPresenter;

    public LocationsDelegate(Helpers helpers) {
        mPresenterManager = helpers.presenterManager;
    }

    /**
     * Only stores references; the caller creates the adapter and the presenter.
     */
    public void bindView(Views views) {
        mAdapter = views.adapter;
        mRefreshLayout = views.refreshLayout;
        mtvMessage = views.tvMessage;
        mrvLocations = views.rvLocations;
        mPresenter = views.presenter;
    }

    public void showProgress() {
        mRefreshLayout.setRefreshing(true);
    }

    public void hideProgress() {
        mRefreshLayout.setRefreshing(false);
    }

    public void showError() {
        showMessage(R.string.order_loading_error);
    }

    public void showEmpty() {
        showMessage(R.string.order_no_data_to_display);
    }

    public void showSessionError() {
        showMessage(R.string.order_session_error_message);
    }

    /**
     * Swapping the visibilities here undoes any message shown earlier by showMessage.
     */
    public void showLocations(List<Location> locations) {
        mAdapter.setData(locations);
        mtvMessage.setVisibility(View.GONE);
        mrvLocations.setVisibility(View.VISIBLE);
    }

    /**
     * The floating variants show a snackbar over the list and leave the current list or message in
     * place. showError and showSessionError instead replace the list with a message.
     */
    public void showFloatingSessionError() {
        Snackbar.make(mrvLocations, R.string.order_session_error_message, Snackbar.LENGTH_LONG).show();
    }

    public void showFloatingError() {
        Snackbar.make(mrvLocations, R.string.order_loading_error, Snackbar.LENGTH_LONG).show();
    }

    ///// ~ DELEGATE EVENTS

    public void onRefresh() {
        // Pull-to-refresh asks the presenter to load the data again.
        mPresenter.loadData();
    }

    public void onStartOrderingClick(Location location) {
        mPresenter.onStartOrderingClick(location);
    }

    public void loadHistory(Location location, AsyncTasker.DownloadCallback<List<HistoricalOrder>> callback) {
        mPresenter.loadHistoryForShortList(location, callback);
    }

    public void onOpenFullOrderHistoryClick(Location location) {
        mPresenter.onOpenFullOrderHistoryClick(location);
    }

    public void onOrderHistoryClick(Location location, HistoricalOrder order) {
        mPresenter.onOrderHistoryClick(location, order);
    }

    /// ~ LIFECYCLE EVENTS

    public void onCreate(Fragment locationsFragment) {
        // Turns on the fragment's options menu so that the fragment receives menu item events such
        // as the home item.
        locationsFragment.setHasOptionsMenu(true);
    }

    public void onResume(LocationsView view, Navigation navigation) {
        // Binding happens on every resume and unbinding on every pause, so the presenter drives
        // the view only while the screen is in the foreground.
        mPresenter.bindView(view, navigation);
    }

    public void onPause() {
        mPresenter.unbindView();
    }

    public void onDestroyView(String tag) {
        // The presenter is saved under a tag built from the given tag and the presenter's user.
        String presenterTag = TagMaker.createTag(tag, mPresenter.getUser());
        mPresenterManager.savePresenter(mPresenter, presenterTag);
    }

    public void onOptionsItemSelected(AppCompatActivity activity, MenuItem item) {
        // Only the toolbar home item is handled, and it acts like a system back press.
        if (item.getItemId() == android.R.id.home) activity.onBackPressed();
    }

    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    /// ~ HELPER METHODS

    private void showMessage(int resId) {
        // The list is hidden whenever a message is shown. After any call to this method or to
        // showLocations, only one of the two is visible.
        mrvLocations.setVisibility(View.GONE);
        mtvMessage.setText(resId);
        mtvMessage.setVisibility(View.VISIBLE);
    }



    public static class Views {
        public SwipeRefreshLayout refreshLayout;
        public TextView tvMessage;
        public RecyclerView rvLocations;
        public LocationsAdapter adapter;
        public LocationsPresenter presenter;
    }

    public static class Helpers {
        public PresenterManager presenterManager;
    }
}
