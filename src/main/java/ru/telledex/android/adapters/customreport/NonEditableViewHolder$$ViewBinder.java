/*
 * Binds the stub_edit view to the holder's stubEdit field after the parent binder has done its own
 * binding. Unbind clears stubEdit after the parent's unbind.
 */
package ru.telledex.android.adapters.customreport;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class NonEditableViewHolder$$ViewBinder<T extends NonEditableViewHolder> extends ru.telledex.android.adapters.customreport.BaseQuestionViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.stub_edit, "field 'stubEdit'");
    target.stubEdit = finder.castView(view, R.id.stub_edit, "field 'stubEdit'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.stubEdit = null;
  }
}
