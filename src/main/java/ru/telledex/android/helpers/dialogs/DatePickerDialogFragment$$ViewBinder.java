/*
 * Connects DatePickerDialogFragment to its inflated layout for ButterKnife: bind fills the
 * datePicker field and routes the OK, clear and cancel buttons to the fragment's handlers, and
 * unbind drops the picker reference. The fragment triggers bind through ButterKnife.bind in
 * onCreateDialog.
 */
package ru.telledex.android.helpers.dialogs;

import android.view.View;
import android.widget.DatePicker;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

/**
 * Binds the date picker and the button click handlers of {@link DatePickerDialogFragment}.
 */
public class DatePickerDialogFragment$$ViewBinder<T extends DatePickerDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws, naming the field, when the layout has no date_picker, so a missing
    // view fails at bind time rather than leaving a null field.
    target.datePicker = (DatePicker) finder.castView((View) finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'"), R.id.date_picker, "field 'datePicker'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOkClicked'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onOkClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOkClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clear, "method 'onResetClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResetClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.datePicker = null;
  }
}
