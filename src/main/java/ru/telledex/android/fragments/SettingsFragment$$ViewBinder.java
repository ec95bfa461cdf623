/*
 * Binds the settings fragment's views, click handlers and two strings using ButterKnife's Finder,
 * which looks views up in the given source. bind finds each required view by id and casts it when
 * the field needs a narrower type. It attaches debounced click listeners that forward to the
 * fragment's handler methods. It then reads both strings from the resources of the source's
 * context. unbind clears only the view fields.
 */
package ru.telledex.android.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;

public class SettingsFragment$$ViewBinder<T extends ru.telledex.android.fragments.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing from the source, so every
    // view bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.changeServerEdit, "field 'changeServerEdit'");
    target.changeServerEdit = finder.castView(view, R.id.changeServerEdit, "field 'changeServerEdit'");
    // One lookup serves both the field and the click listener, so the description names both uses.
    view = finder.findRequiredView(source, R.id.btnChangeServer, "field 'btnChangeServer' and method 'changeTestServer'");
    target.btnChangeServer = finder.castView(view, R.id.btnChangeServer, "field 'btnChangeServer'");
    // The debouncing listener ignores rapid repeat taps, so changeTestServer cannot open several
    // dialogs from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeTestServer();
      }
    });
    view = finder.findRequiredView(source, R.id.built_in_camera_layout, "field 'buildInCameraLayout' and method 'onUseBuiltInCameraOptionClick'");
    // No castView is needed because the field is declared as a plain View.
    target.buildInCameraLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onUseBuiltInCameraOptionClick();
      }
    });
    target.sendPhotosSwitch = finder.castView(finder.findRequiredView(source, R.id.mobile_network_upload_switch, "field 'sendPhotosSwitch'"), R.id.mobile_network_upload_switch, "field 'sendPhotosSwitch'");
    target.buildInCameraSwitch = finder.castView(finder.findRequiredView(source, R.id.built_in_camera_switch, "field 'buildInCameraSwitch'"), R.id.built_in_camera_switch, "field 'buildInCameraSwitch'");
    // This row is looked up only to receive a click listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.mobile_network_upload_layout, "method 'onMobileNetworkUploadOptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onMobileNetworkUploadOptionClick();
      }
    });
    // Strings come from the resources of the source's context, after all views are bound.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.alertTitleAttention = res.getString(R.string.dlg_title_attention);
    target.mobileNetworkUploadWarning = res.getString(R.string.settings_mobile_network_upload_warning);
  }

  /**
   * Only view fields are nulled; the two strings and the listeners set on the views are left as
   * they are.
   */
  @Override public void unbind(T target) {
    target.changeServerEdit = null;
    target.btnChangeServer = null;
    target.buildInCameraLayout = null;
    target.sendPhotosSwitch = null;
    target.buildInCameraSwitch = null;
  }
}
