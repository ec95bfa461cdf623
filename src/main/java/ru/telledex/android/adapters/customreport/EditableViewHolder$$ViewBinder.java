/*
 * Binds the holder's answer field and its wrapper layout from the item view, then sends the
 * field's click, editor-action, focus, long-click and text-change events to the holder's methods.
 * The parent binder runs first, so the base-class views are set before these. Unbind clears the
 * two references after the parent's unbind has run.
 */
package ru.telledex.android.adapters.customreport;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class EditableViewHolder$$ViewBinder<T extends EditableViewHolder> extends ru.telledex.android.adapters.customreport.BaseQuestionViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // The description names every field and method that depends on this view, so if the id is
    // missing, the error lists all of them.
    view = finder.findRequiredView(source, R.id.edit_answer, "field 'editAnswer', method 'onEditClick', method 'onEditorAction', method 'onFocus', method 'onAnswerLongClick', and method 'onAnswerChanged'");
    target.editAnswer = finder.castView(view, R.id.edit_answer, "field 'editAnswer'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The holder's return value is passed back unchanged; false lets the field's default
        // action handling continue.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.onFocus(p1);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // Returning the holder's result (true) consumes the long press.
        return target.onAnswerLongClick();
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Fires on every change to the text, including a setText made while the row is being bound.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAnswerChanged();
      }

      // Only onTextChanged is used, so this callback is empty.
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.layout_answer_wrapper, "field 'answerWrapper'");
    target.answerWrapper = finder.castView(view, R.id.layout_answer_wrapper, "field 'answerWrapper'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.editAnswer = null;
    target.answerWrapper = null;
  }
}
