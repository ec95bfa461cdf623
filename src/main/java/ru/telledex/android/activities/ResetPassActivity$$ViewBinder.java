/*
 * Wires ResetPassActivity's fields to its layout. bind finds the submit button, the email field,
 * its TextInputLayout and the progress bar by id and casts each into the target. A debounced click
 * on submit calls onSubmit, and each text change in the email field calls onEmailTextChanged,
 * while the before and after callbacks do nothing. unbind nulls the four fields but does not
 * remove the listeners from the views.
 */
package ru.telledex.android.activities;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class ResetPassActivity$$ViewBinder<T extends ResetPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reset_submit, "field 'button' and method 'onSubmit'");
    target.button = finder.castView(view, R.id.reset_submit, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.email_field, "field 'emailField' and method 'onEmailTextChanged'");
    target.emailField = finder.castView(view, R.id.email_field, "field 'emailField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.layout_email_field, "field 'layoutEmailField'");
    target.layoutEmailField = finder.castView(view, R.id.layout_email_field, "field 'layoutEmailField'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.button = null;
    target.emailField = null;
    target.layoutEmailField = null;
    target.progress = null;
  }
}
