/*
 * Binds the views of the planogram download dialog layout to the fields of
 * DownloadPlanogramsDialogFragment by resource id, and wires its three buttons to the fragment's
 * click methods. bind must run after the layout is inflated, because each lookup requires its view
 * to exist. unbind clears the view fields again.
 */
package ru.telledex.android.helpers.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class DownloadPlanogramsDialogFragment$$ViewBinder<T extends ru.telledex.android.helpers.dialogs.DownloadPlanogramsDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the inflated source, naming the field in
    // its message.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressView'");
    target.progressView = view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancelClicked'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    // DebouncingOnClickListener ignores clicks arriving before the next main-thread frame, so a
    // quick double tap calls onCancelClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel_download, "field 'btnCancelDownload' and method 'onCancelDownloadClicked'");
    target.btnCancelDownload = finder.castView(view, R.id.btn_cancel_download, "field 'btnCancelDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelDownloadClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.loading_subtitle, "field 'progressText'");
    target.progressText = finder.castView(view, R.id.loading_subtitle, "field 'progressText'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    // btn_ok has no field; only its click handler is bound.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onOkClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and still
    // reference the target.
    target.contentView = null;
    target.progressView = null;
    target.btnCancel = null;
    target.btnCancelDownload = null;
    target.progressText = null;
    target.progressBar = null;
  }
}
