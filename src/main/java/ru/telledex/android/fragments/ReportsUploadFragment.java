/*
 * Lists reports that have not been uploaded yet and lets the user send them all, or retry one,
 * through NetworkService. Data comes from an UnsentReportsLoader with id 0. It is started in
 * onActivityCreated and reloaded by load() on resume, on pull-to-refresh and when an upload
 * broadcast reports status 0. Each result is kept as unfilteredData and passed through the
 * inherited search filter before updateDataset shows it. While the fragment is resumed, a local
 * broadcast receiver relays each report's upload status to the adapter.
 */
package ru.telledex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.adapters.ReportsUploadAdapter;
import ru.telledex.android.adapters.ReportsUploadAdapter.UploadItem;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.database.Repository;
import ru.telledex.android.helpers.NotificationHelper;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.service.NetworkService;
import ru.telledex.android.tasks.UnsentReportsLoader;

public class ReportsUploadFragment extends SearchListFragment<UploadItem> implements LoaderManager.LoaderCallbacks<List<UploadItem>>
{
    private ReportsUploadAdapter adapter;
    /**
     * Last full loader result; the search filter always starts from this list, so clearing the
     * query brings every item back.
     */
    private List<UploadItem> unfilteredData;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.empty)
    TextView emptyView;
    @Bind(R.id.sendAll)
    Button btnSend;

    private LocalBroadcastManager localBroadcastManager;
    private UploadBroadcastReceiver receiver;

    /**
     * Elapsed realtime of the last accepted send-all click, used for the 2000 ms guard.
     */
    private long mLastItemClickTime;

    @OnClick(R.id.sendAll)
    void onSendClicked()
    {
        // A click less than 2000 ms after the last accepted one is ignored. For example, after an
        // accepted click at 10000 ms, one at 11500 ms is dropped, while one at 12000 ms goes
        // through and becomes the new reference.
        if ((SystemClock.elapsedRealtime() - mLastItemClickTime) < 2000)
        {
            return;
        }
        mLastItemClickTime = SystemClock.elapsedRealtime();
        // Failed-upload notifications are cleared before the service is asked to send everything
        // again.
        NotificationHelper.cancelFailedNotifications(getActivity());

        getActivity().startService(new Intent(getActivity(), NetworkService.class)
                .setAction("service.send_all_visits_and_photos"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_upload_reports, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created once per fragment; registered in onResume and unregistered in onPause, so status
        // updates arrive only while the screen is resumed.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new UploadBroadcastReceiver();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_upload, menu);
    }

    @Override
    TextView getEmptyView()
    {
        return emptyView;
    }

    @Override
    List<UploadItem> getUnfilteredDataset()
    {
        return unfilteredData;
    }

    @Override
    List<UploadItem> performSearch(List<UploadItem> items, String searchQuery)
    {
        // Matching is a case-insensitive substring test on name or address, both lowercased with
        // the default locale; a query "Main" matches an address containing "main st".
        String query = searchQuery.toLowerCase();
        ArrayList<UploadItem> itemsToFilter = new ArrayList<>();
        for (UploadItem item : items)
        {
            String name = item.getName().toLowerCase();
            String address = item.getAddress().toLowerCase();
            if (name.contains(query) || address.contains(query))
            {
                itemsToFilter.add(item);
            }
        }
        return itemsToFilter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new ReportsUploadAdapter(this);
        mRecyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh reloads through the same loader that resume and upload
                // broadcasts use.
                load();
            }
        });
    }

    /**
     * Forces the existing loader with id 0 to load again. It relies on restartLoader in
     * onActivityCreated having created that loader, which happens before onResume and before the
     * list can be pulled.
     */
    void load()
    {
        getLoaderManager().getLoader(0).forceLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // restartLoader drops any earlier loader with id 0 and builds a new one via
        // onCreateLoader, with this fragment as the callback.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    void updateDataset(List<UploadItem> dataset)
    {
        // Stops the refresh spinner whatever the result, so it also ends when the list is empty.
        swipeRefreshLayout.setRefreshing(false);
        if (dataset == null || dataset.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the empty view's layout space.
            emptyView.setVisibility(View.INVISIBLE);
        }
        adapter.updateDataSet(dataset);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("broadcast.report_uploading"));
        // Reloading on each resume picks up reports saved or sent while the screen was not in
        // front.
        load();
    }

    @Override
    public void onPause()
    {
        localBroadcastManager.unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public Loader<List<UploadItem>> onCreateLoader(final int id, Bundle args)
    {
        return new UnsentReportsLoader(getContext(), new Repository());
    }

    @Override
    public void onLoadFinished(final Loader<List<UploadItem>> loader, final List<UploadItem> data)
    {
        // The send button's visibility follows the database count of visits to upload, not the
        // size of the loaded list.
        boolean canSend = ReportDataBase.getVisitsToUploadCount() > 0;
        btnSend.setVisibility(canSend ? View.VISIBLE : View.GONE);
        this.unfilteredData = data;
        // filter reapplies any active search query before the data is shown.
        filter(this.unfilteredData);
    }

    @Override
    public void onLoaderReset(final Loader<List<UploadItem>> loader)
    {
    }


    /**
     * The retry button starts NetworkService with action "service.send_visit" and this report as
     * the "VISIT" extra, then closes the sheet.
     */
    public void showBottomSheetDialog(final IVisit report)
    {
        final BottomSheetDialog dlg = new BottomSheetDialog(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.sheet_upload_report_action, null);

        ((TextView) view.findViewById(R.id.text_title)).setText(report.getName());


        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), NetworkService.class)
                        .setAction("service.send_visit")
                        .putExtra("VISIT", report);
                getActivity().startService(intent);
                dlg.dismiss();
            }
        });

        dlg.setContentView(view);
        dlg.show();

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface result)
            {
            }
        });
    }


    private class UploadBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            switch (action)
            {
                case "broadcast.report_uploading":
                    IVisit report = intent.getParcelableExtra("DATA");
                    // A missing status extra reads as 0, so it also triggers a reload; other
                    // statuses only update the matching row through the adapter.
                    int status = intent.getIntExtra("upload_status", 0);
                    adapter.notifyItemStatusChanged(report, status);
                    if (status == 0)
                    {
                        load();
                    }
                    break;

            }
        }
    }
}
