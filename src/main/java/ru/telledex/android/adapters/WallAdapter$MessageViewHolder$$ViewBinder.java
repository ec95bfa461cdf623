/*
 * Fills the five view fields of a message row holder from a view hierarchy and clears them again.
 * bind looks up each id under source through the finder and casts the view to the field's type.
 * unbind nulls the same fields so the holder stops referencing the views.
 */
package ru.telledex.android.adapters;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class WallAdapter$MessageViewHolder$$ViewBinder<T extends WallAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so the
    // row layout must contain all five views.
    view = finder.findRequiredView(source, R.id.apptyTitleTv, "field 'applyTitle'");
    target.applyTitle = finder.castView(view, R.id.apptyTitleTv, "field 'applyTitle'");
    view = finder.findRequiredView(source, R.id.messageTv, "field 'message'");
    target.message = finder.castView(view, R.id.messageTv, "field 'message'");
    view = finder.findRequiredView(source, R.id.periodTV, "field 'period'");
    target.period = finder.castView(view, R.id.periodTV, "field 'period'");
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
    view = finder.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.cancelBtn = finder.castView(view, R.id.cancelBtn, "field 'cancelBtn'");
  }

  @Override public void unbind(T target) {
    target.applyTitle = null;
    target.message = null;
    target.period = null;
    target.okBtn = null;
    target.cancelBtn = null;
  }
}
