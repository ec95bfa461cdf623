/*
 * Connects a VisitFragment to its inflated layout through ButterKnife. bind finds each view by id,
 * casts it to the field's type and stores it on the fragment. It attaches debounced click
 * listeners that call makePhoto, onSendVisitClick, onRefreshClick and onPhotoReportButtonClick,
 * and it reads colors, a pixel dimension and two drawables from resources. unbind clears the view
 * fields once the fragment's view is gone.
 */
package ru.telledex.android.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;
import ru.telledex.android.view.AutoResizeTextView;

public class VisitFragment$$ViewBinder<T extends VisitFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView call throws if the id is missing from the layout, so the layout must
    // contain every view listed here; the quoted string names the field in that error.
    target.contentLayout = (View) finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.loadingErrorLayout = (View) finder.findRequiredView(source, R.id.loading_error_layout, "field 'loadingErrorLayout'");
    target.formsLayout = (View) finder.findRequiredView(source, R.id.layout_forms, "field 'formsLayout'");
    target.skuLayout = (View) finder.findRequiredView(source, R.id.layout_sku_forms, "field 'skuLayout'");
    target.auditLayout = (View) finder.findRequiredView(source, R.id.layout_audit_forms, "field 'auditLayout'");
    // castView also checks that the found view has the field's type, so changing a widget's class
    // in the layout fails here at bind time instead of later in the fragment.
    target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
    target.tvExternalId = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.external_id, "field 'tvExternalId'"), R.id.external_id, "field 'tvExternalId'");
    target.tvTradePointName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.trade_point_name, "field 'tvTradePointName'"), R.id.trade_point_name, "field 'tvTradePointName'");
    target.tvTradePointAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.trade_point_address, "field 'tvTradePointAddress'"), R.id.trade_point_address, "field 'tvTradePointAddress'");
    target.listForms = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.list_reports, "field 'listForms'"), R.id.list_reports, "field 'listForms'");
    target.listSku = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.list_sku_forms, "field 'listSku'"), R.id.list_sku_forms, "field 'listSku'");
    target.listAudit = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.list_audit_forms, "field 'listAudit'"), R.id.list_audit_forms, "field 'listAudit'");
    // One local is reused for the clickable views because each one needs both the lookup result
    // and a listener attached to it.
    View view;
    view = (View) finder.findRequiredView(source, R.id.entrance_photo, "field 'entrancePhoto' and method 'makePhoto'");
    target.entrancePhoto = (ImageView) finder.castView(view, R.id.entrance_photo, "field 'entrancePhoto'");
    // DebouncingOnClickListener ignores repeat clicks that come too close together, so one tap
    // starts the camera flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.makePhoto();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.send_report, "field 'sendReportBtn' and method 'onSendVisitClick'");
    target.sendReportBtn = (Button) finder.castView(view, R.id.send_report, "field 'sendReportBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onSendVisitClick();
      }
    });
    target.tvTimer = (AutoResizeTextView) finder.castView((View) finder.findRequiredView(source, R.id.timerTV, "field 'tvTimer'"), R.id.timerTV, "field 'tvTimer'");
    // The refresh and photo-report buttons have no fields on the fragment; they are looked up only
    // so their listeners can be attached.
    view = (View) finder.findRequiredView(source, R.id.refresh_button, "method 'onRefreshClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onRefreshClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.photo_report_button, "method 'onPhotoReportButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onPhotoReportButtonClick();
      }
    });
    // Colors, the row height and the icons are resolved once here from the source's context
    // instead of being looked up each time they are used.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.enabledButtonColor = res.getColor(R.color.primary_color);
    target.disabledButtonColor = res.getColor(R.color.disabled_button_color);
    // getDimensionPixelSize returns whole pixels, which the fragment multiplies by the row count
    // to size its lists.
    target.itemHeight = res.getDimensionPixelSize(R.dimen.material_list_view_1_5_line_item_height);
    target.iconDraft = res.getDrawable(R.drawable.ic_edit);
    target.iconFinished = res.getDrawable(R.drawable.ic_check);
  }

  /**
   * Only the view fields are nulled; the colors, row height and icons set in bind keep their
   * values, and the listeners stay attached to the released views.
   */
  @Override public void unbind(T target) {
    target.contentLayout = null;
    target.loadingErrorLayout = null;
    target.formsLayout = null;
    target.skuLayout = null;
    target.auditLayout = null;
    target.progressBar = null;
    target.tvExternalId = null;
    target.tvTradePointName = null;
    target.tvTradePointAddress = null;
    target.listForms = null;
    target.listSku = null;
    target.listAudit = null;
    target.entrancePhoto = null;
    target.sendReportBtn = null;
    target.tvTimer = null;
  }
}
