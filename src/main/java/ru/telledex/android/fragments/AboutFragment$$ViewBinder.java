/*
 * Wires the about screen's layout into AboutFragment. bind looks up four text views and five
 * clickable views in the inflated source, stores the text views in the fragment's fields, and
 * routes each click to the matching fragment method. unbind clears the stored fields again. Every
 * lookup is required, so a layout lacking any of these ids fails during bind with the quoted
 * description.
 */
package ru.telledex.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.versionTV, "field 'versionTV'");
    target.versionTV = finder.castView(view, R.id.versionTV, "field 'versionTV'");
    view = finder.findRequiredView(source, R.id.loginTV, "field 'loginTV'");
    target.loginTV = finder.castView(view, R.id.loginTV, "field 'loginTV'");
    view = finder.findRequiredView(source, R.id.copyrightTV, "field 'copyrightTV'");
    target.copyrightTV = finder.castView(view, R.id.copyrightTV, "field 'copyrightTV'");
    // One view serves both as the supportInfo field and as the trigger for dialling support.
    view = finder.findRequiredView(source, R.id.contact_info, "field 'supportInfo' and method 'onContactPhoneClicked'");
    target.supportInfo = finder.castView(view, R.id.contact_info, "field 'supportInfo'");
    // Debouncing listeners drop taps that arrive before the previous click has been processed, so
    // a quick double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContactPhoneClicked();
      }
    });
    // The four document buttons are only click targets, and no field keeps a reference to them.
    view = finder.findRequiredView(source, R.id.btnAgreement, "method 'agreeButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agreeButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPolitics, "method 'politicsButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.politicsButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnConditions, "method 'conditionsButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.conditionsButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLicence, "method 'licenceButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.licenceButtonClick();
      }
    });
  }

  /**
   * Only the four field references are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.versionTV = null;
    target.loginTV = null;
    target.copyrightTV = null;
    target.supportInfo = null;
  }
}
