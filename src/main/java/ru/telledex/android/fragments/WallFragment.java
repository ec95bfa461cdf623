/*
 * Shows a wall list whose pages are requested by starting NetworkService with an offset, or, when
 * offline, by running a local database loader for the first page only. Results come back as local
 * broadcasts that WallBroadcastReceiver turns into adapter updates. Downloaded items replace the
 * list at offset 0 and are appended otherwise; items from the other action always replace it.
 * Pull-to-refresh, the refresh menu item and the endless scroll listener all go through
 * refresh(offset). onCreate must run before onViewCreated, because the broadcast manager it
 * obtains is used there to register the receiver.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import java.util.Arrays;

import ru.telledex.android.R;
import ru.telledex.android.activities.MainActivity;
import ru.telledex.android.adapters.WallAdapter;
import ru.telledex.android.helpers.EndlessScrollListener;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.json.WallItem;
import ru.telledex.android.providers.NetworkProvider;
import ru.telledex.android.service.NetworkService;
import ru.telledex.android.tasks.WallDataBaseLoader;

public class WallFragment extends MstFragment {

    private static final Class<WallFragment> TAG = WallFragment.class;

    /**
     * One receiver instance is registered for both actions, so the single unregisterReceiver call
     * in onDestroyView removes both registrations.
     */
    private BroadcastReceiver wallBroadcastReceiver = new WallBroadcastReceiver();


    private WallAdapter adapter;
    @Bind(R.id.empty_image)
    View emptyImageView;
    @Bind(R.id.empty_text)
    TextView emptyTextView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Lives in the list footer rather than the bound layout, so it is found by hand. It is shown
     * while a further page loads and hidden when items arrive or the device is offline.
     */
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // to catch click on options element from activity
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remove_me_fragment_wall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new WallAdapter(((MainActivity)getActivity()),false);
        // The footer is added before setAdapter below, an order that older ListView versions
        // require.
        View footer = getLayoutInflater(savedInstanceState).inflate(R.layout.progress_bar_footer,null);
        progressBar=(ProgressBar)footer.findViewById(R.id.progressBar);
        View empty = view.findViewById(R.id.empty);
        ListView list = (ListView) view.findViewById(R.id.wall_list);
        list.setEmptyView(empty);
        list.addFooterView(footer);
        localBroadcastManager.registerReceiver(wallBroadcastReceiver, new IntentFilter("broadcast.wall_downloaded"));
        localBroadcastManager.registerReceiver(wallBroadcastReceiver, new IntentFilter("ru.telledex.android.broadcast.wall_loaded"));
        swipeRefreshLayout.setColorSchemeResources(R.color.accent_color);
        swipeRefreshLayout.setOnRefreshListener(() -> refresh(0));
        // Loads the first page as soon as the view exists.
        refresh(0);
        list.setOnScrollListener(new EndlessScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the user starts dragging the list, focus is taken from whatever view holds
                // it.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            public void onLoadMore(int page, int totalItemsCount) {
                progressBar.setVisibility(View.VISIBLE);
                // Assumes ten items per page, so page 2 requests offset 10 and page 3 requests
                // offset 20.
                refresh((page-1)*10);
            }
        });

        list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localBroadcastManager.unregisterReceiver(wallBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh){
            // The list is emptied at once so stale items are not shown while the first page
            // reloads.
            adapter.clear();
            adapter.notifyDataSetInvalidated();
            refresh(0);
        }
        // Returns the superclass result even when the refresh item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Online, the service receives action "service.get_wall" with the offset in "OFFSET", and the
     * pull spinner stays on until doDownloaded stops it. Offline, a snack bar is shown and both
     * indicators are stopped immediately.
     */
    private void refresh(int offset) {
        if (NetworkProvider.isNetworkAvailable(getActivity())) {
            // While loading, the empty view shows the loading text without its image. fillWall
            // later switches it to the not-found state.
            emptyImageView.setVisibility(View.GONE);
            emptyTextView.setText(getString(R.string.wall_loading));
            Logger.info(TAG, "refresh from internet");
            Intent intent = new Intent(getActivity().getApplicationContext(), NetworkService.class);
            intent.setAction("service.get_wall");
            intent.putExtra("OFFSET", offset);
            getActivity().startService(intent);
        } else {
            Logger.info(TAG, "refresh local");
            ((ISnackBar)getActivity()).showSnackBarMessage(R.string.message_internet_not_available_data_cache);
            // Offline paging past the first page loads nothing; only offset 0 reads the local
            // data.
            if(offset==0) {
                WallDataBaseLoader.run();
            }
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    private class WallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A null action is ignored, and an action other than the two registered ones falls
            // through the switch.
            if (intent.getAction() != null) {
                Logger.debug(WallFragment.this, "Получено оповещение: " + intent.getAction());
                switch (intent.getAction()) {
                    case "broadcast.wall_downloaded":
                        doDownloaded(intent.getExtras());
                        break;
                    case "ru.telledex.android.broadcast.wall_loaded":
                        doLoaded(intent.getExtras());
                        break;
                }
            }
        }

        /**
         * Stops the pull spinner on every download broadcast, even one with null extras. On a true
         * "status", the echoed "OFFSET" decides between replacing and appending: 0 replaces the
         * list, 20 appends to it. On failure the existing adapter is only notified, and the footer
         * progress bar keeps its state.
         */
        private void doDownloaded(Bundle extras) {
            swipeRefreshLayout.setRefreshing(false);
            if (extras != null) {
                if (extras.getBoolean("status", false)) {
                    int offset = extras.getInt("OFFSET", 0);
                    boolean append = offset!=0;
                    WallItem[] wallItems = (WallItem[]) extras.getParcelableArray("EXTRA_ITEMS");
                    fillWall(wallItems,append);
                } else {
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        private void doLoaded(Bundle extras) {
            if (extras != null) {
                // This action carries its items under "items", not "EXTRA_ITEMS", and never
                // appends.
                WallItem[] wallItems = (WallItem[]) extras.getParcelableArray("items");
                fillWall(wallItems,false);
            }
        }

        /**
         * The empty view is set to its not-found state first, so a list that stays empty shows
         * that message. A null array leaves the adapter and the footer progress bar untouched.
         */
        private void fillWall(WallItem[] wallItems,boolean append) {
            emptyImageView.setVisibility(View.VISIBLE);
            emptyTextView.setText(getString(R.string.wall_items_not_found));
            if (wallItems != null) {
                if(!append){
                    adapter.clear();
                }

                adapter.populate(Arrays.asList(wallItems));
                progressBar.setVisibility(View.GONE);
            }
            if(wallItems!=null && adapter!=null ) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
