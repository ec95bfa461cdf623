/*
 * Binds the spinner_answers view to the holder's answersSpinner after the parent binder has bound
 * the stub field. On unbind, the parent clears its field first, then this binder clears
 * answersSpinner.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class EnumViewHolder$$ViewBinder<T extends EnumViewHolder> extends ru.telledex.android.adapters.customreport.NonEditableViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.spinner_answers, "field 'answersSpinner'");
    target.answersSpinner = finder.castView(view, R.id.spinner_answers, "field 'answersSpinner'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.answersSpinner = null;
  }
}
