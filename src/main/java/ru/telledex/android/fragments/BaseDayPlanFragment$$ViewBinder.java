/*
 * Binds the day-plan layout's recycler view and empty-text view into BaseDayPlanFragment, failing
 * during bind if either id is missing, and clears both fields on unbind.
 */
package ru.telledex.android.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class BaseDayPlanFragment$$ViewBinder<T extends BaseDayPlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day_plan_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.day_plan_recycler, "field 'recyclerView'");
    // The empty view uses the framework id android.R.id.empty, not an id from the app's own R
    // class.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, android.R.id.empty, "field 'empty'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.empty = null;
  }
}
