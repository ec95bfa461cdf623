/*
 * Shows one day's list of plan targets. newInstance stores the list in the arguments under "LIST",
 * and createAdapter builds a TdmAsChiefPlanAdapter whose item clicks are forwarded to the parent
 * fragment. onAttach takes that parent as OnTargetClickListener, so the fragment must be nested
 * inside a fragment implementing it, or the cast throws ClassCastException.
 */
package ru.telledex.android.fragments;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import ru.telledex.android.adapters.PlanAdapter;
import ru.telledex.android.adapters.TargetAdapter;
import ru.telledex.android.adapters.TdmAsChiefPlanAdapter;
import ru.telledex.android.database.Repository;
import ru.telledex.android.models.ITarget;

public class DayPlanFragment extends BaseDayPlanFragment {

    public static DayPlanFragment newInstance(ArrayList<ITarget> list) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("LIST", list);
        DayPlanFragment fragment = new DayPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OnTargetClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, before the adapter can deliver clicks; a null parent leaves the listener
        // null.
        listener = (OnTargetClickListener) getParentFragment();
    }

    @Override
    protected PlanAdapter createAdapter() {
        TdmAsChiefPlanAdapter adapter = new TdmAsChiefPlanAdapter(getContext(), new Repository());
        adapter.setOnItemClickListener(new TargetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ITarget target) {
                // Clicks are only forwarded; what opening a target does is up to the parent
                // fragment.
                listener.onTargetClick(target);
            }
        });
        return adapter;
    }

    public interface OnTargetClickListener {
        void onTargetClick(ITarget target);
    }
}
