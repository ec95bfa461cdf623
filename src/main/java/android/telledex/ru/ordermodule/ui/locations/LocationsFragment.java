/*
 * Screen that lists the user's locations. It passes almost every view call and lifecycle event to
 * a LocationsDelegate built in onCreate. The username given to newInstance travels through the
 * arguments bundle to onCreateView. There it is used to restore a cached LocationsPresenter from
 * PresenterManager or build a new one, and the toolbar, list and refresh layout are wired up and
 * handed to the delegate through bindView. Adapter row events go to the delegate, and a refresh or
 * a start-ordering click also resets the DevEasterEggDelegate counter that toolbar clicks feed.
 * The host activity must be an AppCompatActivity that also implements Navigation, because
 * onCreateView and onResume cast it to both.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationHistoryTask;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationsTask;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.ui.BackButtonListener;
import android.telledex.ru.ordermodule.ui.DevEasterEggDelegate;
import android.telledex.ru.ordermodule.ui.server_picker.PasswordDialog;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class LocationsFragment extends Fragment implements LocationsView, BackButtonListener,
        SwipeRefreshLayout.OnRefreshListener, LocationsAdapter.LocationEventListener {
    private LocationsPresenter mPresenter;
    private LocationsAdapter mAdapter;
    private RecyclerView mrvLocations;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mtvMessage;
    private LocationsDelegate mLocationsDelegate;
    private DevEasterEggDelegate mEasterEggDelegate;


    public LocationsFragment() {
    }

    /**
     * Keeps the username in the arguments bundle so it is restored with the fragment; onCreateView
     * reads it back under the same "username" key.
     */
    public static LocationsFragment newInstance(String username) {
        LocationsFragment fragment = new LocationsFragment();

        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void showProgress() {
        mLocationsDelegate.showProgress();
    }

    @Override
    public void hideProgress() {
        mLocationsDelegate.hideProgress();
    }

    @Override
    public void showError() {
        mLocationsDelegate.showError();
    }

    @Override
    public void showEmpty() {
        mLocationsDelegate.showError();
    }

    @Override
    public void showFloatingError() {
        mLocationsDelegate.showFloatingError();
    }

    @Override
    public void showSessionError() {
        mLocationsDelegate.showSessionError();
    }

    @Override
    public void showFloatingSessionError() {
        mLocationsDelegate.showFloatingSessionError();
    }

    @Override
    public void showLocations(List<Location> locations) {
        mLocationsDelegate.showLocations(locations);
    }

    /**
     * A manual pull-to-refresh resets the easter egg counter, as does starting an order; the
     * history-related row events leave it untouched.
     */
    @Override
    public void onRefresh() {
        mLocationsDelegate.onRefresh();
        mEasterEggDelegate.resetCounter();
    }

    @Override
    public void onStartOrderingClick(Location location) {
        mLocationsDelegate.onStartOrderingClick(location);
        mEasterEggDelegate.resetCounter();
    }

    /**
     * The callback comes from the adapter, so loaded history goes back to the row that asked for
     * it rather than through this fragment.
     */
    @Override
    public void onLoadHistory(Location location, AsyncTasker.DownloadCallback<List<HistoricalOrder>> callback) {
        mLocationsDelegate.loadHistory(location, callback);
    }

    @Override
    public void onOrderItemClick(Location location, HistoricalOrder order) {
        mLocationsDelegate.onOrderHistoryClick(location, order);
    }

    @Override
    public void onFullHistoryClick(Location location) {
        mLocationsDelegate.onOpenFullOrderHistoryClick(location);
    }


    /**
     * Both delegates must exist before onCreateView runs, since that method binds the location
     * delegate and the toolbar listeners it installs call the easter egg delegate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLocationsDelegate = new LocationsDelegate(getLoctionDelegateHelpers());

        mEasterEggDelegate = new DevEasterEggDelegate(getFragmentManager(), new PasswordDialog());

        mLocationsDelegate.onCreate(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locations, container, false);

        // Without arguments the user stays an empty string, so the presenter tag and TargetInfo
        // are still built rather than failing.
        String user = "";
        if (getArguments() != null)
            user = getArguments().getString("username");

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(R.string.order_orders);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(R.string.order_choose_location);

        // The tag is built from the class name and the user. When PresenterManager has nothing
        // stored under it, a fresh presenter is made whose TargetInfo carries only the user, with
        // the other three fields null until a location is picked.
        String TAG = TagMaker.createTag(getClass().getSimpleName(), user);
        mPresenter = (LocationsPresenter) PresenterManager.getInstance().restorePresenter(TAG);
        if (mPresenter == null)
            mPresenter = new LocationsPresenter(new GetLocationsTask(), new GetLocationHistoryTask(), new TargetInfo(null, null, null, user));

        mrvLocations = (RecyclerView) view.findViewById(R.id.recycler_view);
        mrvLocations.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new LocationsAdapter(getActivity(), this);
        mrvLocations.setAdapter(mAdapter);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimaryOrder);
        mRefreshLayout.setOnRefreshListener(this);

        mtvMessage = (TextView) view.findViewById(R.id.tv_message);

        setupServerPicker(toolbar);

        // Runs last because the Views bundle reads the fields assigned above; calling it earlier
        // would hand nulls to the delegate.
        mLocationsDelegate.bindView(getLocationDelegateViews());

        return view;
    }

    @NonNull
    private LocationsDelegate.Views getLocationDelegateViews() {
        LocationsDelegate.Views views = new LocationsDelegate.Views();
        views.adapter = mAdapter;
        views.presenter = mPresenter;
        views.refreshLayout = mRefreshLayout;
        views.rvLocations = mrvLocations;
        views.tvMessage = mtvMessage;
        return views;
    }

    @NonNull
    private LocationsDelegate.Helpers getLoctionDelegateHelpers() {
        LocationsDelegate.Helpers helpers = new LocationsDelegate.Helpers();
        helpers.presenterManager = PresenterManager.getInstance();
        return helpers;
    }

    /**
     * Clicks and long clicks on the toolbar feed the easter egg delegate; the long click returns
     * true to consume the event, so no ordinary click is reported for the same press.
     */
    private void setupServerPicker(Toolbar toolbar) {
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEasterEggDelegate.onToolbarClick();
            }
        });

        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEasterEggDelegate.onToolbarLongClick();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is cast to Navigation here, so a host that does not implement it fails with
        // ClassCastException on resume.
        mLocationsDelegate.onResume(this, ((Navigation) getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        mLocationsDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocationsDelegate.onDestroyView(getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The delegate sees every menu item first, but the result returned is whatever the
        // superclass returns, regardless of what the delegate did.
        mLocationsDelegate.onOptionsItemSelected(((AppCompatActivity) getActivity()), item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        mLocationsDelegate.onBackPressed();
    }


}
