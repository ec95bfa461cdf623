/*
 * Binds a PhotoOnlyReportFragment's photo grid and floating action button from the source, casting
 * each to its field type. It also wires the button's click to the fragment's onFabClick. unbind
 * nulls both fields; the click listener set on the button is left in place.
 */
package ru.telledex.android.fragments.customreport;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class PhotoOnlyReportFragment$$ViewBinder<T extends PhotoOnlyReportFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.photo_grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    // A debouncing listener forwards the button's click to onFabClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onFabClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.fab = null;
  }
}
