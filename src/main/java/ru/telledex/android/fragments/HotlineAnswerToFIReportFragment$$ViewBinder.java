/*
 * Attaches the FI-report answer screen's views and click handlers to a
 * HotlineAnswerToFIReportFragment. bind looks up each required view by id in the source and casts
 * it into the matching field on the target. It hangs debouncing click listeners on the views that
 * call yesClick, noClick, send and cancel, then resolves one color resource into fiTitleColor.
 * unbind nulls only the view fields, so those fields stay null outside a bind/unbind pair.
 */
package ru.telledex.android.fragments;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class HotlineAnswerToFIReportFragment$$ViewBinder<T extends ru.telledex.android.fragments.HotlineAnswerToFIReportFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup throws when the id is absent from the inflated layout, and the quoted text
    // names the field in that error, so a layout edit that drops an id fails here rather than
    // later with a null field.
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.hotLineEdit, "field 'hotLineEdit'");
    target.hotLineEdit = finder.castView(view, R.id.hotLineEdit, "field 'hotLineEdit'");
    view = finder.findRequiredView(source, R.id.leftArraw, "field 'leftArraw'");
    target.leftArraw = finder.castView(view, R.id.leftArraw, "field 'leftArraw'");
    view = finder.findRequiredView(source, R.id.rightArraw, "field 'rightArraw'");
    target.rightArraw = finder.castView(view, R.id.rightArraw, "field 'rightArraw'");
    view = finder.findRequiredView(source, R.id.text_author_time, "field 'authorTime'");
    target.authorTime = finder.castView(view, R.id.text_author_time, "field 'authorTime'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'updatedTime'");
    target.updatedTime = finder.castView(view, R.id.update_time, "field 'updatedTime'");
    view = finder.findRequiredView(source, R.id.count_all, "field 'countAll'");
    target.countAll = finder.castView(view, R.id.count_all, "field 'countAll'");
    view = finder.findRequiredView(source, R.id.reasonLayout, "field 'reasonLayout'");
    target.reasonLayout = finder.castView(view, R.id.reasonLayout, "field 'reasonLayout'");
    view = finder.findRequiredView(source, R.id.photosList, "field 'photosList'");
    target.photosList = finder.castView(view, R.id.photosList, "field 'photosList'");
    view = finder.findRequiredView(source, R.id.fi_category, "field 'fiCategory'");
    target.fiCategory = finder.castView(view, R.id.fi_category, "field 'fiCategory'");
    // One lookup serves both the yesBtn field and its click handler, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.yesBtn, "field 'yesBtn' and method 'yesClick'");
    target.yesBtn = finder.castView(view, R.id.yesBtn, "field 'yesBtn'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still being handled, so a quick double tap does not run yesClick twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.yesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.noBtn, "field 'noBtn' and method 'noClick'");
    target.noBtn = finder.castView(view, R.id.noBtn, "field 'noBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.noClick();
      }
    });
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    // sendBtn is not kept in a field; only its listener is attached, so the fragment cannot reach
    // this view through a field.
    view = finder.findRequiredView(source, R.id.sendBtn, "method 'send'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.send();
      }
    });
    // The back-to-events view and the cancel button both end in the same cancel method, matching
    // the two ids on the fragment's cancel handler.
    view = finder.findRequiredView(source, R.id.backToEvents, "method 'cancel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancel();
      }
    });
    // The color is read once from the source's context at bind time and stored as a plain int.
    Context context = finder.getContext(source);
    target.fiTitleColor = context.getResources().getColor(ru.telledex.android.R.color.hotline_fi_title_color);
  }

  /**
   * Only view references are cleared. fiTitleColor keeps its value, and the listeners stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.hotLineEdit = null;
    target.leftArraw = null;
    target.rightArraw = null;
    target.authorTime = null;
    target.updatedTime = null;
    target.countAll = null;
    target.reasonLayout = null;
    target.photosList = null;
    target.fiCategory = null;
    target.yesBtn = null;
    target.noBtn = null;
    target.contentLayout = null;
  }
}
