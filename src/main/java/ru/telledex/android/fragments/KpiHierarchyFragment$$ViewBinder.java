/*
 * Butter Knife view binder for KpiHierarchyFragment. bind finds the recycler view, the
 * swipe-refresh container and the empty-state TextView by id and assigns them to the fragment's
 * fields, failing if any is missing or of the wrong type. unbind sets all three fields back to
 * null.
 */
package ru.telledex.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class KpiHierarchyFragment$$ViewBinder<T extends ru.telledex.android.fragments.KpiHierarchyFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty, "field 'emptyView'");
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.swipeRefreshLayout = null;
        target.emptyView = null;
    }
}
