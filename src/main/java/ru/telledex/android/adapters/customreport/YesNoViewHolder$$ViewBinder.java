/*
 * Binds the yes and no toggle buttons to the holder's fields after the parent binder has bound the
 * stub field. A click on each button goes through DebouncingOnClickListener to positiveClick or
 * negativeClick. The description strings name the field and method tied to each id, so a missing
 * view reports both. Unbind clears both button references after the parent's unbind.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class YesNoViewHolder$$ViewBinder<T extends YesNoViewHolder> extends ru.telledex.android.adapters.customreport.NonEditableViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btnYes' and method 'positiveClick'");
    target.btnYes = finder.castView(view, R.id.btn_yes, "field 'btnYes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.positiveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_no, "field 'btnNo' and method 'negativeClick'");
    target.btnNo = finder.castView(view, R.id.btn_no, "field 'btnNo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.negativeClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.btnYes = null;
    target.btnNo = null;
  }
}
