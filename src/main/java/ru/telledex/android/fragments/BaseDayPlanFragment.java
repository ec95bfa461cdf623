/*
 * Base for day-plan tabs that show a list of targets. onCreate takes the list from the arguments,
 * or from saved state when there are no arguments. onViewCreated then builds the recycler with an
 * adapter supplied by the subclass and chooses between showing the list and a message in the empty
 * view. The pager adapter pushes search strings and visit updates through the listener methods.
 * Filtering always runs over the full stored list, and only that full list is saved across
 * recreation.
 */
package ru.telledex.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.adapters.PlanAdapter;
import ru.telledex.android.adapters.TabPlanFragmentPagerAdapter;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.view.RecyclerDividerItemDecoration;

abstract public class BaseDayPlanFragment
        extends MstFragment
        implements TabPlanFragmentPagerAdapter.OnPlanUpdateListener {

    private static final String ARGUMENT_NAME = "LIST";
    @Bind(R.id.day_plan_recycler) RecyclerView recyclerView;
    @Bind(android.R.id.empty) TextView empty;
    private PlanAdapter adapter;
    /**
     * This holds the full list as received and is never replaced by a filtered result, so every
     * search starts again from all targets.
     */
    private ArrayList<ITarget> unfiltered;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state whenever both are present.
        Bundle source = getArguments() != null ? getArguments() : savedInstanceState;
        unfiltered = source.getParcelableArrayList(ARGUMENT_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day_plan, container, false);
    }

    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    void updateDataset(List<ITarget> list) {
        if (adapter != null) adapter.update(list);
    }

    /**
     * Case-insensitive substring match on name or address; for example, filter "Main" becomes
     * "main" and keeps a target whose address is "12 Main St". An empty filter keeps every target.
     * The caller must ensure unfiltered is non-null.
     */
    List<ITarget> performSearch(String filter) {
        filter = filter.toLowerCase();
        ArrayList<ITarget> result = new ArrayList<>();
        for (ITarget target : unfiltered) {
            if (target.getName().toLowerCase().contains(filter) ||
                    target.getAddress().toLowerCase().contains(filter)) {
                result.add(target);
            }
        }

        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = createAdapter();
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new RecyclerDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);

        // On first creation an empty or missing list leaves the empty view blank; otherwise the list
        // from the arguments or saved state is shown.
        if (savedInstanceState == null && (unfiltered == null || unfiltered.isEmpty())) {
            empty.setText(null);
        } else if (unfiltered == null) {
            // After recreation, a missing list shows the try-later error.
            empty.setText(R.string.error_try_later);
        } else if (unfiltered.isEmpty()) {
            // After recreation, an empty list reports that no planned targets were found.
            empty.setText(R.string.planed_target_not_found);
        } else {
            empty.setVisibility(View.GONE);
            adapter.update(unfiltered);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARGUMENT_NAME, unfiltered);
    }

    @Override
    public void onSearchStringChanged(String filter) {
        // With no loaded targets the search is ignored, leaving the empty view's current message
        // in place.
        if (unfiltered == null || unfiltered.isEmpty()) return;
        List<ITarget> filtered = performSearch(filter);
        if (filtered.isEmpty()) {
            empty.setText(getString(R.string.filter_no_suggesions));
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        updateDataset(filtered);
    }

    @Override
    public void onUpdateItem(IVisit visit) {
        // The visit is handed to the adapter as is; until the view exists the update is dropped.
        if (adapter != null) adapter.update(visit);
    }

    /**
     * Called once per view creation, from onViewCreated.
     */
    protected abstract PlanAdapter createAdapter();
}
