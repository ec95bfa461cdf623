/*
 * Base for KPI list screens that load rows for a selected KPI template and an optional user. The
 * rows are shown in a swipeable RecyclerView with pull-to-refresh, and an unfiltered copy is kept
 * for the search filtering inherited from SearchListFragment. Subclasses supply the adapter,
 * loader id and loader callbacks; doDataLoaded is the entry point for loaded results and refreshes
 * the empty text, the unfiltered copy and the filtered list. The template id is read from the
 * last_choose_kpi_id preference on start and from a local broadcast while started, and either
 * change restarts the loader. Template id, rows and user are carried across recreation in the
 * saved state.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.adapters.kpi.KpiHierarchyListAdapter;
import ru.telledex.android.helpers.tutorial.TutorialHelper;
import ru.telledex.android.models.User;
import ru.telledex.android.view.RecyclerDividerItemDecoration;

public abstract class KpiHierarchyFragment<T extends Parcelable> extends SearchListFragment<T> {
    /**
     * Local broadcast action; its intent carries the new id under TEMPLATE_ID_EXTRA.
     */
    public static final String BROADCAST_TEMPLATE_CHANGED = "ru.telledex.android.service.broadcast.template_changed";
    public static final String TEMPLATE_ID_EXTRA = "template_id";
    public static final String SELECTED_USER_EXTRA = "selected_user";

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.empty)
    TextView emptyView;

    private BroadcastReceiver templateChangedBroadcast = new TemplateChangedBroadcast();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * -1 means no template has been loaded yet. It is also the default read from preferences, so a
     * first start with no stored choice does not trigger a load.
     */
    private long currentTemplateId = -1;
    /**
     * Full result of the last load, kept apart from what the adapter shows so that filtering can
     * start from all rows.
     */
    private ArrayList<T> unfilteredDataSet = new ArrayList<>();
    protected User currentUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        // Saved state wins over arguments here. A null selected user is later sent to the loader
        // as user id -1, and the title then falls back to the KPI tab name.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        currentUser = bundle.getParcelable(SELECTED_USER_EXTRA);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_refreshable_recyclelist, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so broadcasts sent while
        // stopped are not received; on the next start only the stored preference is compared.
        localBroadcastManager.registerReceiver(templateChangedBroadcast, new IntentFilter(BROADCAST_TEMPLATE_CHANGED));
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        long newTemplateId = sPref.getLong("last_choose_kpi_id", -1);
        // Example: a first start with stored id 7 loads template 7, and a later start with 7 still
        // stored does nothing. If the stored id became 9 in the meantime, template 9 is loaded.
        if (currentTemplateId != newTemplateId) {
            templateChanged(newTemplateId);

        }
    }

    @Override
    public void onStop() {
        localBroadcastManager.unregisterReceiver(templateChangedBroadcast);
        super.onStop();
    }


    private void templateChanged(long newTemplateId) {
        // Called from onStart and from the broadcast receiver. It resets the adapter's mode,
        // records the id and reloads, in that order.
        getAdapter().resetMode(false);
        currentTemplateId = newTemplateId;
        loadContent(currentTemplateId);
    }


    void loadContent(long templateId) {
        // setRefreshing is posted rather than called directly, and the null check inside the
        // runnable covers a bound view that was cleared before the runnable runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        // The list stays hidden until doDataLoaded makes it visible again.
        mRecyclerView.setVisibility(View.GONE);
        getLoader(templateId, currentUser == null ? -1 : currentUser.id).forceLoad();
    }

    Loader getLoader(long templateId, int userId) {
        Bundle b = new Bundle();
        b.putLong(TEMPLATE_ID_EXTRA, templateId);
        b.putInt("USER_ID", userId);
        // restartLoader drops any existing loader with this id and creates a new one with these
        // args; forceLoad in loadContent then starts it.
        return getLoaderManager().restartLoader(getLoaderId(), b, getLoaderCallbacks());
    }

    /**
     * A null list stands for a failed load: the empty view shows an error text and both the
     * unfiltered copy and the displayed list are cleared. An empty list shows the no-data text,
     * and a non-empty one may also start the swipe tutorial.
     */
    void doDataLoaded(@Nullable List<T> data) {
        swipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            if (data.isEmpty()) {
                emptyView.setText(R.string.no_data_to_display);
            }
            // The rows are stored before the tutorial check below, because that check reads the
            // stored copy.
            setUnfilteredDataset(data);
            filter(data);
            showFirstUserExperience();
        } else {
            emptyView.setText(getString(R.string.error_try_later));
            setUnfilteredDataset(new ArrayList<T>());
            filter(new ArrayList<T>());
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so once the tutorial is dismissed no instance offers it again while the process
     * lives.
     */
    private static boolean hasKpiInstructionShown = false;

    private void showFirstUserExperience() {
        if (hasKpiInstructionShown || getUnfilteredDataset().isEmpty()) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The persisted flag keeps the tutorial from returning after the process restarts.
        if (prefs.getBoolean("instruction_kpi_swipe", false)) {
            return;
        }
        int unblurredItemIdx = 0;
        // when the first row has view type 0, the tutorial points at the next row
        if (getAdapter().getItemViewType(unblurredItemIdx) == KpiHierarchyListAdapter.TYPE_HEADER) {
            unblurredItemIdx = 1;
        }

        // Example: rows typed header then disabled give index 1 and return here, while rows typed
        // header then a normal type make the tutorial target the second child view.
        if (getAdapter().getItemViewType(unblurredItemIdx) == KpiHierarchyListAdapter.TYPE_DISABLED) {
            return;
        }

        // The scrollbar stays off while the tutorial is up and is turned back on only in the
        // dismiss listener.
        mRecyclerView.setVerticalScrollBarEnabled(false);
        final int tutorialItemIdx = unblurredItemIdx;
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getChildAt indexes the currently laid-out child views, which matches the adapter
                // position only while the list is scrolled to its top.
                TutorialHelper.showKpiSwipeTutorial(getActivity(), mRecyclerView.getChildAt(tutorialItemIdx), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasKpiInstructionShown = true;
                        // Only dismissing the tutorial records it, both in memory and in
                        // preferences.
                        prefs.edit().putBoolean("instruction_kpi_swipe", hasKpiInstructionShown).apply();
                        mRecyclerView.setVerticalScrollBarEnabled(true);
                    }
                });
            }
        }, 150);

    }

    @Override
    TextView getEmptyView() {
        return emptyView;
    }

    @Override
    void updateDataset(List<T> data) {
        // Null and empty lists both show the empty view; otherwise it is made INVISIBLE and keeps
        // its layout space.
        if (data == null || data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        getAdapter().setData(data);
    }

    @Override
    protected List<T> getUnfilteredDataset() {
        return unfilteredDataSet;
    }

    /**
     * The rows are copied into the existing list rather than keeping the caller's list, so later
     * changes to the passed list don't reach the stored rows.
     */
    private void setUnfilteredDataset(List<T> unfilteredDataSet) {
        this.unfilteredDataSet.clear();
        this.unfilteredDataSet.addAll(unfilteredDataSet);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycleView();
        if (savedInstanceState != null) {
            // Restoring the id means the next onStart reloads only if the stored preference now
            // differs from it.
            currentTemplateId = savedInstanceState.getLong(TEMPLATE_ID_EXTRA);
            unfilteredDataSet = savedInstanceState.getParcelableArrayList("LIST");
            currentUser = savedInstanceState.getParcelable(SELECTED_USER_EXTRA);

            // Rows saved before recreation are filtered and shown directly, without a new load.
            filter(unfilteredDataSet);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current template and does not reread the preference.
                loadContent(getCurrentTemplateId());
            }
        });

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The title shows the selected user's name, or the KPI tab name when no user is selected.
        if(currentUser == null){
            actionBar.setTitle(R.string.tab_kpi);
        }else{
            actionBar.setTitle(currentUser.name);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(TEMPLATE_ID_EXTRA, currentTemplateId);
        outState.putParcelableArrayList("LIST", unfilteredDataSet);
        outState.putParcelable(SELECTED_USER_EXTRA, currentUser);
    }

    private void setupRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerDividerItemDecoration(getContext()));
        mRecyclerView.setAdapter(getAdapter());
        setUpItemTouchHelper();
    }

    private class TemplateChangedBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_TEMPLATE_CHANGED.equals(action)) {
                long templateId = intent.getLongExtra(TEMPLATE_ID_EXTRA, -1);
                templateChanged(templateId);
            }
        }
    }

    private long getCurrentTemplateId() {
        return currentTemplateId;
    }

    private void setUpItemTouchHelper() {

        // Dragging is off (0) and left or right swipes are the defaults; getSwipeDirs narrows them
        // for each row.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // A swipe in either direction is passed to the adapter as a view-mode change for
                // that row's position; nothing is removed from the data here.
                getAdapter().changeViewMode(viewHolder.getAdapterPosition());
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows the adapter reports as not swipeable get 0, so they cannot be swiped in any
                // direction.
                if (getAdapter().isSwipebleItem(viewHolder.getAdapterPosition())) {
                    return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return 0;
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }


    /**
     * Subclass hooks: the adapter is used from onViewCreated and onStart onward, and the loader id
     * keys restartLoader.
     */
    abstract KpiHierarchyListAdapter<T> getAdapter();

    abstract int getLoaderId();

    abstract LoaderManager.LoaderCallbacks getLoaderCallbacks();

}
