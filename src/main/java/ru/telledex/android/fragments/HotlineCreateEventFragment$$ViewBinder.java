/*
 * Attaches the create-hotline screen's EditText to HotlineCreateEventFragment and wires its send
 * and cancel buttons through debouncing listeners. unbind clears only the EditText field.
 */
package ru.telledex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class HotlineCreateEventFragment$$ViewBinder<T extends ru.telledex.android.fragments.HotlineCreateEventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hotLineEdit, "field 'hotLineEdit'");
    target.hotLineEdit = finder.castView(view, R.id.hotLineEdit, "field 'hotLineEdit'");
    // The two buttons get listeners but no fields, so unbind has just hotLineEdit to clear.
    view = finder.findRequiredView(source, R.id.sendBtn, "method 'send'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.send();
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
  }

  @Override public void unbind(T target) {
    target.hotLineEdit = null;
  }
}
