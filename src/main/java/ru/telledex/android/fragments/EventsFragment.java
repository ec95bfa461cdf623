/*
 * Shows a trade point's events in a paged list with pull-to-refresh, kept up to date by local
 * broadcasts. load packs trade point, external id, offset and anchor into a Bundle and restarts
 * loader 0. onCreateLoader turns that Bundle into an EventsLoader asking for 30 items.
 * onLoadFinished then replaces the shared events list for offset 0, or appends to it for later
 * pages, and updateView hands it to the adapter. The list is saved in instance state and restored
 * in onViewCreated, which skips the first network load.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.adapters.EventsAdapter;
import ru.telledex.android.helpers.EndlessRecycleListScrollListener;
import ru.telledex.android.interfaces.ICoordiantorUi;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.EventLoaderResult;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.tasks.EventsLoader;

public class EventsFragment extends MstFragment implements LoaderManager.LoaderCallbacks<EventLoaderResult> {
    /**
     * Keys used only inside the loader Bundle, passed from load to onCreateLoader.
     */
    private final String EXTRA_TRADE_POINT_ID = "trade_point_id";
    private final String EXTRA_EXTERNAL_ID = "external_id";
    private final String EXTRA_OFFSET = "offset";

    private final String EXTRA_ANCHOR_IDX = "anchor_id";

    private static final String EVENTS = "dataset";

    /**
     * Page size for each loader request, also used by the scroll listener to turn a page number
     * into an offset.
     */
    private static final int EVENTS_DOWNLOAD_COUNT = 30;
    private EventsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private EndlessScrollListener scrollListener;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.empty)
    TextView emptyView;

    private long tradePointId;
    private String externalId;
    /**
     * Anchor from the last successful first-page load, reused for every later page so paging stays
     * relative to it.
     */
    private long anchorIdx;
    /**
     * True when the app is not the merch flavor; it is passed to the adapter when the adapter is
     * created.
     */
    private final boolean isManagerMode = !App.getInstance().isMerchFlavor();

    /**
     * The list shown by the adapter. It is null when the first page failed with no data, or before
     * anything has loaded.
     */
    private ArrayList<EventContent> events;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Applies created, updated and executed event broadcasts to the events list while the fragment
     * is between onStart and onStop.
     */
    class EventBroadcastReceiver extends BroadcastReceiver {
        EventBroadcastReceiver() {
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "broadcast.hotline_event_created": {
                    EventContent data = intent.getParcelableExtra("DATA");
                    // With a non-empty list the new event is inserted at the top and the list
                    // scrolls to it. Otherwise a fresh one-item list goes through updateView,
                    // which also hides the empty-state text.
                    if (events != null && !events.isEmpty()) {
                        events.add(0, data);
                        mAdapter.notifyItemInserted(0);
                        mLayoutManager.scrollToPosition(0);
                    } else {
                        events = new ArrayList<>();
                        events.add(0, data);
                        updateView(events);
                    }

                    break;
                }
                case "broadcast.hotline_event_updated": {
                    final EventContent data = intent.getParcelableExtra("DATA");
                    for (int i = 0; events != null && i < events.size(); i++) {
                        // Matched by database id; only the first match is replaced. anchorIdx
                        // stays the first page's, which later page loads send as their anchor.
                        if (events.get(i).getDatabaseId() == data.getDatabaseId()) {
                            events.set(i, data);
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }

                    break;
                }
                case "broadcast.hotline_event_executed": {
                    final EventContent data = intent.getParcelableExtra("DATA");
                    // Tells whether the event was already executed elsewhere. Such an item is
                    // removed and the user is told, instead of being replaced.
                    final boolean previouslyExecuted = intent.getBooleanExtra("EXTRA_BOOLEAN", false);

                    for (int i = 0; events != null && i < events.size(); i++) {
                        // Matched by subject id, not database id, and only the first match is
                        // handled.
                        if (events.get(i).getSubjectId() == data.getSubjectId()) {
                            if (!previouslyExecuted) {
                                events.set(i, data);
                                mAdapter.notifyItemChanged(i);
                            } else {
                                events.remove(i);
                                mAdapter.notifyItemRemoved(i);
                                ((ISnackBar) getActivity()).showSnackBarMessage(R.string.message_task_already_done);

                            }
                            break;
                        }
                    }
                    break;
                }
            }

        }
    }


    private EventBroadcastReceiver broadcastReceiver = new EventBroadcastReceiver();

    /**
     * Arguments use the same keys that onSaveInstanceState writes, so onCreate can read either
     * source the same way.
     */
    public static EventsFragment newInstance(long tradePointId, String externalId) {
        Bundle args = new Bundle();
        args.putLong("TRADE_POINT_ID", tradePointId);
        args.putString("EXTERNAL_ID", externalId);
        EventsFragment fragment = new EventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EventsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the arguments stand in for saved state; after recreation the saved
        // Bundle already holds both ids.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        tradePointId = savedInstanceState.getLong("TRADE_POINT_ID");
        externalId = savedInstanceState.getString("EXTERNAL_ID");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_hotline, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored list is reused, which avoids reloading from offset 0 below.
        if (savedInstanceState != null) {
            events = savedInstanceState.getParcelableArrayList(EVENTS);
        }
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EventsAdapter(getActivity(), isManagerMode);
        mRecyclerView.setAdapter(mAdapter);

        scrollListener = new EndlessScrollListener(mLayoutManager);

        mRecyclerView.addOnScrollListener(scrollListener);


        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads the first page with anchor 0, so onLoadFinished
                // replaces the list and takes the new anchor.
                load(0, 0);
            }
        });

        if (events != null) {
            updateView(events);
        } else {
            load(0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each of the three filters registers the same receiver. A single unregisterReceiver in
        // onStop removes all of them.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("broadcast.hotline_event_created"));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("broadcast.hotline_event_updated"));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("broadcast.hotline_event_executed"));
    }

    @Override
    public void onStop() {
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onStop();
    }


    /**
     * The anchorIdx parameter shadows the field; callers pass the field value explicitly for later
     * pages.
     */
    void load(final int offset, long anchorIdx) {

        // The refreshing state is set in a posted runnable, so it applies after the layout is
        // ready. The null check covers the binder clearing the field before the runnable runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(true);
            }
        });

        emptyView.setVisibility(View.GONE);
        // A new first page restarts the scroll listener's paging state.
        if (offset == 0) scrollListener.reset();

        final Bundle args = new Bundle();
        args.putLong(EXTRA_TRADE_POINT_ID, tradePointId);
        args.putString(EXTRA_EXTERNAL_ID, externalId);
        args.putInt(EXTRA_OFFSET, offset);
        args.putLong(EXTRA_ANCHOR_IDX, anchorIdx);
        // restartLoader discards any earlier run of loader 0 with its old arguments, and forceLoad
        // starts this one at once.
        getLoaderManager().restartLoader(0, args, this).forceLoad();
    }

    private void updateView(ArrayList<EventContent> events) {

        // null means the first page failed and gets the retry-later text. An empty list means no
        // events for the trade point. The adapter receives the list, or null, in every case.
        if (events == null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.error_try_later);
        } else if (events.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_events_for_trade_point);
        } else emptyView.setVisibility(View.INVISIBLE);

        mAdapter.updateDataSet(events);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Loader<EventLoaderResult> onCreateLoader(int id, final Bundle args) {


        // A missing trade point id defaults to 0; offset and anchor come straight from load.
        return new EventsLoader(
                getContext(),
                args.getLong(EXTRA_TRADE_POINT_ID, 0),
                args.getString(EXTRA_EXTERNAL_ID),
                args.getInt(EXTRA_OFFSET)
                , EVENTS_DOWNLOAD_COUNT
                , args.getLong(EXTRA_ANCHOR_IDX));

    }

    @Override
    public void onLoadFinished(Loader<EventLoaderResult> loader, final EventLoaderResult data) {
        swipeRefreshLayout.setRefreshing(false);
        // Example: a success with offset 0 replaces the list and stores the anchor. A success with
        // offset 30 appends to the existing list.
        if (data.isSuccess) {
            if (data.offset == 0) {
                this.events = data.events;
                anchorIdx = data.anchorId;
            } else {
                this.events.addAll(data.events);
            }
        } else {
            // On a failed first page, an empty result becomes null so updateView shows the error
            // text. Otherwise partial data is kept. This reads data.events, so a failed result
            // must still carry a non-null list.
            if (data.offset == 0) this.events = data.events.isEmpty() ? null : data.events;
            final ICoordiantorUi activity = (ICoordiantorUi) getActivity();
            // The retry snackbar appears only while the activity's FAB is visible. Retry repeats
            // the failed request with its own offset and anchor.
            if (activity.getFab().getVisibility() == View.VISIBLE) {
                activity.showSnackBarMessage(R.string.error_try_later
                        , R.string.retry
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                load(data.offset, data.anchorId);
                            }
                        }
                        , 0);
            }
        }


        updateView(events);
    }

    @Override
    public void onLoaderReset(Loader<EventLoaderResult> loader) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved alongside the ids so onViewCreated can rebuild the list without a reload.
        outState.putParcelableArrayList(EVENTS, events);
        outState.putLong("TRADE_POINT_ID", tradePointId);
        outState.putString("EXTERNAL_ID", externalId);

    }

    class EndlessScrollListener extends EndlessRecycleListScrollListener {
        EndlessScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int page) {

            // Paging only starts once the adapter holds at least 30 items, a full first page.
            // Example: page 2 gives offset (2 - 1) * 30 = 30.
            if (mAdapter.getItemCount() > EVENTS_DOWNLOAD_COUNT - 1) {
                int offset = (page - 1) * EVENTS_DOWNLOAD_COUNT;
                EventsFragment.this.load(offset, anchorIdx);
            }

        }
    }
}
