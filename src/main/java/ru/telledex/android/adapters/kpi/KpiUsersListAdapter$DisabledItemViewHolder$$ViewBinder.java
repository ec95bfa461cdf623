/*
 * Binds the title and subtitle of a disabled user row into DisabledItemViewHolder by resource id
 * and nulls both on unbind; findRequiredView fails with the quoted field name if the layout lacks
 * either id.
 */
package ru.telledex.android.adapters.kpi;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class KpiUsersListAdapter$DisabledItemViewHolder$$ViewBinder<T extends KpiUsersListAdapter.DisabledItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.list_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.list_item_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.list_item_subtitle, "field 'subtitle'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
  }
}
