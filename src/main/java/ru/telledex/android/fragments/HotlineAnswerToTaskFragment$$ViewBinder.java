/*
 * Attaches the task-answer screen's views and click handlers to a HotlineAnswerToTaskFragment.
 * bind finds each required view by id, casts it into the target's field, and wires debouncing
 * listeners that call yesClick, noClick, send and cancel. unbind clears the view fields again.
 */
package ru.telledex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class HotlineAnswerToTaskFragment$$ViewBinder<T extends ru.telledex.android.fragments.HotlineAnswerToTaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.hotLineEdit, "field 'hotLineEdit'");
    target.hotLineEdit = finder.castView(view, R.id.hotLineEdit, "field 'hotLineEdit'");
    view = finder.findRequiredView(source, R.id.leftArraw, "field 'leftArraw'");
    target.leftArraw = finder.castView(view, R.id.leftArraw, "field 'leftArraw'");
    view = finder.findRequiredView(source, R.id.rightArraw, "field 'rightArraw'");
    target.rightArraw = finder.castView(view, R.id.rightArraw, "field 'rightArraw'");
    // taskText is the view that the fragment fills with the task's author text.
    view = finder.findRequiredView(source, R.id.taskText, "field 'taskText'");
    target.taskText = finder.castView(view, R.id.taskText, "field 'taskText'");
    view = finder.findRequiredView(source, R.id.yesBtn, "field 'yesBtn' and method 'yesClick'");
    target.yesBtn = finder.castView(view, R.id.yesBtn, "field 'yesBtn'");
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
    // sendBtn gets only a listener and no field.
    view = finder.findRequiredView(source, R.id.sendBtn, "method 'send'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.send();
      }
    });
    // Only the cancel button is wired to cancel here, unlike the FI screen, which also routes a
    // back-to-events view to it.
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.cancel();
      }
    });
  }

  /**
   * Clears view references only; the listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.hotLineEdit = null;
    target.leftArraw = null;
    target.rightArraw = null;
    target.taskText = null;
    target.yesBtn = null;
    target.noBtn = null;
    target.contentLayout = null;
  }
}
