/*
 * ButterKnife binder for AgreementActivity: bind finds the required web view by id and stores it
 * in webView, failing if the layout lacks it; unbind clears the field.
 */
package ru.telledex.android.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class AgreementActivity$$ViewBinder<T extends AgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview1, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview1, "field 'webView'");
  }

  @Override
  public void unbind(final T target) {
    target.webView = null;
  }
}
