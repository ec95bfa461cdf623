/*
 * Binds the wall fragment's refresh button, empty-state views, list and pull-to-refresh layout
 * from a source using ButterKnife's Finder, and clears those fields again on unbind. Each lookup
 * is required and fails with the field's description if the id is missing.
 */
package ru.telledex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class StatisticsWallFragment$$ViewBinder<T extends ru.telledex.android.fragments.StatisticsWallFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_button, "field 'btnRefresh'");
    // Both btnRefresh and emptyView are plain View fields, so they are assigned without casting.
    target.btnRefresh = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_text, "field 'emptyTextView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Every field set in bind is nulled here, which releases the references to the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.btnRefresh = null;
    target.emptyView = null;
    target.emptyTextView = null;
    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
