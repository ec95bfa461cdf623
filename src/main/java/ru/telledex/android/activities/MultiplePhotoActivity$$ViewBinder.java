/*
 * Connects MultiplePhotoActivity's annotated fields to its layout. bind looks up the photo grid,
 * the info label and the action button by id through the Finder and casts each one into the
 * target's field. It attaches a click listener to the button that calls onFabClick, and reads two
 * format strings from the resources of the source's Context. unbind clears only the three view
 * fields, so the two strings stay set.
 */
package ru.telledex.android.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class MultiplePhotoActivity$$ViewBinder<T extends MultiplePhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.photo_grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.label_info, "field 'labelInfo'");
    target.labelInfo = finder.castView(view, R.id.label_info, "field 'labelInfo'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not launch the
    // camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFabClick();
      }
    });
    // The strings come from the Context that the Finder derives from source, so they resolve
    // against that Context's current resources.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.strRequiredPhotoLoaded = res.getString(R.string.required_photos_loaded);
    target.strPhotoLoaded = res.getString(R.string.photos_loaded);
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.labelInfo = null;
    target.fab = null;
  }
}
