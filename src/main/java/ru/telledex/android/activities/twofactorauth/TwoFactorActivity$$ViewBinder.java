/*
 * Connects a TwoFactorActivity to its layout. bind finds each required view by id and stores it in
 * the activity's fields, attaches the click handler for the request-new-code view, and reads
 * colours and strings from resources once. unbind clears only the view references, so the resource
 * values stay usable afterwards. bind needs the content view to be set first, because every lookup
 * is required and fails if the id is absent.
 */
package ru.telledex.android.activities.twofactorauth;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class TwoFactorActivity$$ViewBinder<T extends TwoFactorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The root is the platform content container that holds the inflated layout, not a view from
    // the layout itself.
    target.rootView = (View) finder.findRequiredView(source, android.R.id.content, "field 'rootView'");
    // castView turns a widget of the wrong type into an error that names the field, so changing a
    // widget type in the layout fails here rather than later.
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.factorEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.factor_edit, "field 'factorEditText'"), R.id.factor_edit, "field 'factorEditText'");
    target.factorUnderline = (View) finder.findRequiredView(source, R.id.factor_edit_underline, "field 'factorUnderline'");
    target.hintTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.input_hint_text, "field 'hintTextView'"), R.id.input_hint_text, "field 'hintTextView'");
    target.progressView = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress, "field 'progressView'"), R.id.progress, "field 'progressView'");
    target.requestFactorCountdownTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.request_factor_countdown, "field 'requestFactorCountdownTextView'"), R.id.request_factor_countdown, "field 'requestFactorCountdownTextView'");
    view = (View) finder.findRequiredView(source, R.id.request_factor, "field 'requestFactorView' and method 'onRequestFactorClick'");
    target.requestFactorView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap asks for a new code only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRequestFactorClick();
      }
    });
    // Colours and strings are read from the bound source's context, so they follow its current
    // configuration.
    Resources res = finder.getContext(source).getResources();
    target.infoHintColor = res.getColor(R.color.two_fa_info_hint);
    target.errorHintColor = res.getColor(R.color.two_fa_error_hint);
    target.focusedFactorUnderlineColor = res.getColor(R.color.primary_color);
    target.unfocusedFactorUnderlineColor = res.getColor(R.color.grey_light);
    target.requestFactorAfterMsg = res.getString(R.string.twofa_request_factor_after);
    target.titleText = res.getString(R.string.auth);
    target.factorHint = res.getString(R.string.twofa_factor_hint);
  }

  @Override
  public void unbind(T target) {
    target.rootView = null;
    target.toolbar = null;
    target.factorEditText = null;
    target.factorUnderline = null;
    target.hintTextView = null;
    target.progressView = null;
    target.requestFactorCountdownTextView = null;
    target.requestFactorView = null;
  }
}
