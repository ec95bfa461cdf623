/*
 * Shows a paged wall of items for one trade point in a RecyclerView. Loading is asynchronous:
 * refresh starts NetworkService with an offset and the trade point id. The result comes back as a
 * local broadcast that WallBroadcastReceiver passes to fillWall. Offset 0 replaces the list, and
 * any other offset appends a page requested by the endless-scroll listener in steps of 10. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView. The trade point id
 * and manager flag come from the arguments and are saved across recreation under the same keys.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import java.util.Arrays;

import ru.telledex.android.R;
import ru.telledex.android.adapters.WallRecycleAdapter;
import ru.telledex.android.helpers.EndlessRecycleListScrollListener;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.json.WallItem;
import ru.telledex.android.providers.NetworkProvider;
import ru.telledex.android.service.NetworkService;

public class StatisticsWallFragment extends MstFragment{

    public static final String IS_MANAGER = "IS_MANAGER";

    /**
     * Logger is given the fragment instance rather than this class, so this constant is not used
     * in the code shown.
     */
    private final static Class<StatisticsWallFragment> TAG = StatisticsWallFragment.class;

    /**
     * Holds -1 until onCreateView reads the real id; it is also used to reject broadcasts meant
     * for another trade point.
     */
    private long tradePointId = -1;
    private boolean isManager;

    private WallRecycleAdapter adapter;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * One receiver instance per fragment, registered and unregistered with each view.
     */
    private BroadcastReceiver wallBroadcastReceiver = new WallBroadcastReceiver();
    private EndlessScrollListener scrollListener;

    /**
     * Shown while a further page loads and hidden when items arrive.
     */
    private ProgressBar progressBar;

    @Bind(R.id.refresh_button)
    View btnRefresh;
    @Bind(R.id.empty)
    View emptyView;
    @Bind(R.id.empty_text)
    TextView emptyTextView;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;


    //region STATIC
    public static StatisticsWallFragment newInstance(long tradePointId, boolean isManager) {

        // The trade point id key is a literal shared by the arguments, saved state, service intent
        // and broadcast check, so all of them must match.
        Bundle args = new Bundle();
        args.putLong("TRADE_POINT_ID", tradePointId);
        args.putBoolean(IS_MANAGER, isManager);

        StatisticsWallFragment fragment = new StatisticsWallFragment();
        fragment.setArguments(args);

        return fragment;
    }
    //endregion

    //region ACTIVITY LIVE CYCLE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Kept in a field so the same manager is used to register and unregister the receiver.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // On first creation there is no saved state, so the arguments are read; after recreation
        // the values written by onSaveInstanceState are used.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();

        tradePointId = savedInstanceState.getLong("TRADE_POINT_ID");
        // If the flag is absent, the wall is shown in manager mode.
        isManager = savedInstanceState.getBoolean(IS_MANAGER, true);

        return inflater.inflate(R.layout.fragment_wall, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new WallRecycleAdapter(getActivity(), isManager);
        View progressBarLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.progress_bar_footer, null);
        progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.progressBar);

        // Registered before the first refresh below, so the response to that request can be
        // received.
        mLocalBroadcastManager.registerReceiver(wallBroadcastReceiver, new IntentFilter("broadcast.wall_by_location_downloaded"));

        swipeRefreshLayout.setColorSchemeResources(R.color.accent_color);
        // Pulling down and the refresh button both reload from the first item.
        swipeRefreshLayout.setOnRefreshListener(() -> refresh(0));

        btnRefresh.setOnClickListener(view1 -> refresh(0));

        mRecyclerView.setAdapter(adapter);
        // Must exist before refresh(0) below, because refresh resets it when the offset is 0.
        scrollListener = new EndlessScrollListener(linearLayoutManager);
        mRecyclerView.addOnScrollListener(scrollListener);

        refresh(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated, so recreating the view does not stack
        // receivers.
        mLocalBroadcastManager.unregisterReceiver(wallBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refresh) {
            // Empties the list at once rather than waiting for the reply, which at offset 0 would
            // replace it anyway.
            adapter.clear();
            adapter.notifyDataSetChanged();
            refresh(0);
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    private void refresh(int offset) {
        // Если первое обновление, то сбрасываем лиснер
        if (offset == 0)
            scrollListener.reset();

        // Проверка наличия интернет соединения
        if (NetworkProvider.isNetworkAvailable(getActivity())) {
            // Posted so the spinner is started after the layout has been laid out.
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

            Intent intent = new Intent(getActivity().getApplicationContext(), NetworkService.class);
            intent.setAction("service.get_wall_by_location");
            intent.putExtra("OFFSET", offset);
            intent.putExtra("TRADE_POINT_ID", tradePointId);
            // The reply echoes OFFSET and TRADE_POINT_ID, which doDownloaded uses to decide
            // between replacing and appending and to drop stale results.
            getActivity().startService(intent);

        } else {
            ((ISnackBar) (getActivity())).showSnackBarMessage(R.string.message_internet_not_available_data_cache, R.string.retry, view -> refresh(offset), Snackbar.LENGTH_INDEFINITE);

            if (offset == 0) {
                // Offline at offset 0, fillWall with null shows the empty state only if the list
                // is empty; items already shown stay.
                fillWall(null, false);
            }
        }
    }

    /**
     * With null items, only the empty state is updated; append is false for offset 0 and true for
     * later pages.
     */
    private void fillWall(WallItem[] wallItems, boolean append) {
        swipeRefreshLayout.setRefreshing(false);

        if (wallItems != null) {

            if (adapter != null) {
                if (!append)
                    adapter.clear();

                adapter.populate(Arrays.asList(wallItems));
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            // An empty page shows the message only when nothing is shown at all; an empty later
            // page keeps the existing list visible.
            if (wallItems.length == 0 && adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyTextView.setText(getString(R.string.wall_items_not_found));
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyTextView.setText(getString(R.string.wall_items_not_found));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("TRADE_POINT_ID", tradePointId);
        outState.putBoolean(IS_MANAGER, isManager);
    }

    /**
     * Asks for the next page when the list scrolls near its end.
     */
    class EndlessScrollListener extends EndlessRecycleListScrollListener {

        EndlessScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int page) {
            // More is loaded only once the list holds more than 9 items, so a first page shorter
            // than 10 never triggers paging; page 2 gives offset 10 and page 3 gives offset 20.
            if (adapter.getItemCount() > 9) {
                progressBar.setVisibility(View.VISIBLE);
                refresh((page - 1) * 10);
            }
        }
    }

    private class WallBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {
                Logger.debug(StatisticsWallFragment.this, "Получено оповещение: " + intent.getAction());

                // Only the wall download action is handled; any other action is logged and
                // ignored.
                switch (intent.getAction()) {
                    case "broadcast.wall_by_location_downloaded":
                        doDownloaded(intent.getExtras());
                        break;
                }
            }
        }

        private void doDownloaded(Bundle bundle) {
            // The spinner is stopped for every reply, including failures and replies for another
            // trade point.
            swipeRefreshLayout.setRefreshing(false);

            if (bundle != null) {
                int offset = bundle.getInt("OFFSET", 0);

                // A reply for another trade point is not shown; instead the user is offered a
                // retry at the same offset.
                if (bundle.getLong("TRADE_POINT_ID", 0) == tradePointId) {
                    if (bundle.getBoolean("status", false)) {
                        // A nonzero offset means a later page, so the items are appended instead
                        // of replacing the list.
                        fillWall((WallItem[]) bundle.getParcelableArray("EXTRA_ITEMS"), bundle.getInt("OFFSET", 0) != 0);
                    } else {
                        ((ISnackBar) (getActivity())).showSnackBarMessage(R.string.message_internet_not_available_data_cache, R.string.retry, v -> refresh(offset), Snackbar.LENGTH_INDEFINITE);
                        // Redraws the existing items after a failed load without changing them.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                } else {
                    ((ISnackBar) getActivity()).showSnackBarMessage(R.string.message_slow_internet_repeat, R.string.retry, v -> refresh(offset), Snackbar.LENGTH_INDEFINITE);
                }
            }
        }
    }
}
