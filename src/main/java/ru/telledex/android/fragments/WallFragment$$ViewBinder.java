/*
 * Looks up the three required views of a WallFragment in the given source and stores them in its
 * package-visible fields, casting the text view and the refresh layout to their field types.
 * unbind nulls the same three fields so the fragment keeps no view references once its view is
 * gone.
 */
package ru.telledex.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class WallFragment$$ViewBinder<T extends WallFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_text, "field 'emptyTextView'");
    view = finder.findRequiredView(source, R.id.empty_image, "field 'emptyImageView'");
    // No cast here because the field is declared as a plain View.
    target.emptyImageView = view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.emptyTextView = null;
    target.emptyImageView = null;
    target.swipeRefreshLayout = null;
  }
}
