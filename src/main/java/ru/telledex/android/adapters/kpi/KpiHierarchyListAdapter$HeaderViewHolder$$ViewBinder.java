/*
 * Binds the header row's single text view, the platform text1 id, into HeaderViewHolder.headerTv
 * and clears it on unbind; a layout without that id makes findRequiredView fail.
 */
package ru.telledex.android.adapters.kpi;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class KpiHierarchyListAdapter$HeaderViewHolder$$ViewBinder<T extends KpiHierarchyListAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'headerTv'");
    target.headerTv = finder.castView(view, android.R.id.text1, "field 'headerTv'");
  }

  @Override public void unbind(T target) {
    target.headerTv = null;
  }
}
