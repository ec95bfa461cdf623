/*
 * Wires a FeedbackFragment to its layout. bind finds seven required views, stores each one in the
 * fragment's fields, and adds text watchers to the name and phone fields so that every text change
 * calls onNameChanged or onPhoneChanged. unbind nulls those seven fields, and the watchers stay on
 * the EditTexts.
 */
package ru.telledex.android.fragments.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description if an id is not found in source,
    // so all seven views must be present in the layout.
    view = (View) finder.findRequiredView(source, R.id.send_feedback_progress, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.send_feedback_progress, "field 'mProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.et_name, "field 'metName' and method 'onNameChanged'");
    target.metName = (EditText) finder.castView(view, R.id.et_name, "field 'metName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onNameChanged();
      }
      @Override public void afterTextChanged(Editable editable) {
      }
      @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'metPhone' and method 'onPhoneChanged'");
    target.metPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'metPhone'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onPhoneChanged();
      }
      @Override public void afterTextChanged(Editable editable) {
      }
      @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.et_comment, "field 'metComment'");
    target.metComment = (EditText) finder.castView(view, R.id.et_comment, "field 'metComment'");
    // The two layout containers are stored as plain Views, so they need no cast.
    target.mProgressLayout = (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_progress, "field 'mtvProgress'");
    target.mtvProgress = (TextView) finder.castView(view, R.id.tv_progress, "field 'mtvProgress'");
    target.mFeedbackLayout = (View) finder.findRequiredView(source, R.id.feedback_layout, "field 'mFeedbackLayout'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
    target.metName = null;
    target.metPhone = null;
    target.metComment = null;
    target.mProgressLayout = null;
    target.mtvProgress = null;
    target.mFeedbackLayout = null;
  }
}
