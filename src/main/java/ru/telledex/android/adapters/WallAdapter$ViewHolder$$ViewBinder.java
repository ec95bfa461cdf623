/*
 * Wires the twenty-five view fields of a wall row holder to views found by id, and later releases
 * them. bind resolves each id under source through the finder and casts each view to the field's
 * declared type. unbind sets the same fields back to null. The adapter's ViewHolder constructor
 * reaches this through ButterKnife.bind. getView then fills and toggles these views for every wall
 * row.
 */
package ru.telledex.android.adapters;

import android.view.View;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class WallAdapter$ViewHolder$$ViewBinder<T extends WallAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with an error carrying the quoted field
   * description if the id is missing. castView fails the same way when the found view is not of
   * the field's type, for example if taskEdit were not an EditText.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // taskEdit, taskBtn and taskTV form the task entry area that the adapter hides for managers
    // and lite items.
    view = finder.findRequiredView(source, R.id.taskEdit, "field 'taskEdit'");
    target.taskEdit = finder.castView(view, R.id.taskEdit, "field 'taskEdit'");
    view = finder.findRequiredView(source, R.id.taskBtn, "field 'taskBtn'");
    target.taskBtn = finder.castView(view, R.id.taskBtn, "field 'taskBtn'");
    view = finder.findRequiredView(source, R.id.taskTV, "field 'taskTV'");
    target.taskTV = finder.castView(view, R.id.taskTV, "field 'taskTV'");
    view = finder.findRequiredView(source, R.id.not_planned_label, "field 'notPlanned'");
    target.notPlanned = finder.castView(view, R.id.not_planned_label, "field 'notPlanned'");
    view = finder.findRequiredView(source, R.id.taskName, "field 'taskName'");
    target.taskName = finder.castView(view, R.id.taskName, "field 'taskName'");
    view = finder.findRequiredView(source, R.id.double_visit, "field 'doubleVisit'");
    target.doubleVisit = finder.castView(view, R.id.double_visit, "field 'doubleVisit'");
    view = finder.findRequiredView(source, R.id.list_item_wall_date_created, "field 'createdDate'");
    target.createdDate = finder.castView(view, R.id.list_item_wall_date_created, "field 'createdDate'");
    view = finder.findRequiredView(source, R.id.list_item_wall_merch_name, "field 'merchName'");
    target.merchName = finder.castView(view, R.id.list_item_wall_merch_name, "field 'merchName'");
    view = finder.findRequiredView(source, R.id.list_item_wall_role, "field 'role'");
    target.role = finder.castView(view, R.id.list_item_wall_role, "field 'role'");
    view = finder.findRequiredView(source, R.id.list_item_wall_target_name, "field 'targetName'");
    target.targetName = finder.castView(view, R.id.list_item_wall_target_name, "field 'targetName'");
    view = finder.findRequiredView(source, R.id.list_item_wall_target_address, "field 'targetAddress'");
    target.targetAddress = finder.castView(view, R.id.list_item_wall_target_address, "field 'targetAddress'");
    view = finder.findRequiredView(source, R.id.list_item_wall_target_type, "field 'targetType'");
    target.targetType = finder.castView(view, R.id.list_item_wall_target_type, "field 'targetType'");
    view = finder.findRequiredView(source, R.id.list_item_wall_time, "field 'time'");
    target.time = finder.castView(view, R.id.list_item_wall_time, "field 'time'");
    // This field reads an id named for the trade-point item rather than the wall item, so the wall
    // row layout must still define it.
    view = finder.findRequiredView(source, R.id.list_item_trade_point_time_interval, "field 'timeInterval'");
    target.timeInterval = finder.castView(view, R.id.list_item_trade_point_time_interval, "field 'timeInterval'");
    // No cast is needed because layoutSecondVisit is declared as a plain View. The adapter only
    // toggles its visibility.
    view = finder.findRequiredView(source, R.id.layout_second_visit, "field 'layoutSecondVisit'");
    target.layoutSecondVisit = view;
    view = finder.findRequiredView(source, R.id.overall_visit_time, "field 'overallTime'");
    target.overallTime = finder.castView(view, R.id.overall_visit_time, "field 'overallTime'");
    view = finder.findRequiredView(source, R.id.first_visit_time, "field 'firstVisitTime'");
    target.firstVisitTime = finder.castView(view, R.id.first_visit_time, "field 'firstVisitTime'");
    // photos is cast to LinearLayout, the container into which getView adds one thumbnail per
    // photo link.
    view = finder.findRequiredView(source, R.id.list_item_wall_photos, "field 'photos'");
    target.photos = finder.castView(view, R.id.list_item_wall_photos, "field 'photos'");
    view = finder.findRequiredView(source, R.id.tv_waiting, "field 'waiting'");
    target.waiting = finder.castView(view, R.id.tv_waiting, "field 'waiting'");
    view = finder.findRequiredView(source, R.id.offline_report, "field 'offline_report'");
    target.offline_report = finder.castView(view, R.id.offline_report, "field 'offline_report'");
    view = finder.findRequiredView(source, R.id.offline_label, "field 'offline_label'");
    target.offline_label = finder.castView(view, R.id.offline_label, "field 'offline_label'");
    // notifyMerchSeparator is an ImageView rather than a text view, so its cast target differs
    // from the neighbouring fields.
    view = finder.findRequiredView(source, R.id.notifyMerchSeparator, "field 'notifyMerchSeparator'");
    target.notifyMerchSeparator = finder.castView(view, R.id.notifyMerchSeparator, "field 'notifyMerchSeparator'");
    view = finder.findRequiredView(source, R.id.notifyMerchTV, "field 'notifyMerchTV'");
    target.notifyMerchTV = finder.castView(view, R.id.notifyMerchTV, "field 'notifyMerchTV'");
    view = finder.findRequiredView(source, R.id.callMerch, "field 'callMerch'");
    target.callMerch = finder.castView(view, R.id.callMerch, "field 'callMerch'");
    view = finder.findRequiredView(source, R.id.sendMerch, "field 'sendMerch'");
    target.sendMerch = finder.castView(view, R.id.sendMerch, "field 'sendMerch'");
  }

  /**
   * Nulling every bound field drops the holder's references to the row's views. A holder used
   * after unbind would throw NullPointerException on any field access in getView.
   */
  @Override public void unbind(T target) {
    target.taskEdit = null;
    target.taskBtn = null;
    target.taskTV = null;
    target.notPlanned = null;
    target.taskName = null;
    target.doubleVisit = null;
    target.createdDate = null;
    target.merchName = null;
    target.role = null;
    target.targetName = null;
    target.targetAddress = null;
    target.targetType = null;
    target.time = null;
    target.timeInterval = null;
    target.layoutSecondVisit = null;
    target.overallTime = null;
    target.firstVisitTime = null;
    target.photos = null;
    target.waiting = null;
    target.offline_report = null;
    target.offline_label = null;
    target.notifyMerchSeparator = null;
    target.notifyMerchTV = null;
    target.callMerch = null;
    target.sendMerch = null;
  }
}
