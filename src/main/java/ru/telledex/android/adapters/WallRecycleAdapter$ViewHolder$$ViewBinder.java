/*
 * Connects each view field of the wall adapter's row holder to the widget with the matching id
 * inside a row view, and releases those references again. The bind method walks twenty-one fields
 * in a fixed sequence, looking each view up in the source and casting it to the field's declared
 * type. The unbind method sets the same twenty-one fields back to null. The pairing of ids to
 * fields here has to stay in step with the @Bind annotations on ViewHolder and with the row
 * layout, or lookups fail at bind time.
 */
package ru.telledex.android.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;

/**
 * Generic over the holder type, so one binder serves ViewHolder and any subclass of it. It writes
 * the holder's package-private fields directly, which only works because it sits in the adapter's
 * package.
 */
public class WallRecycleAdapter$ViewHolder$$ViewBinder<T extends ru.telledex.android.adapters.WallRecycleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * Runs with the holder as target and its item view as source, while the finder decides how
     * views are searched. Each required lookup raises an exception naming the field when the id is
     * absent from the row. A layout missing any of these ids therefore stops binding at that field
     * and leaves every later field unset.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first requires the view and then casts it to the field's type. The quoted
        // field label passed to both calls only names the field in any error raised.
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
        view = finder.findRequiredView(source, R.id.list_item_trade_point_time_interval, "field 'timeInterval'");
        target.timeInterval = finder.castView(view, R.id.list_item_trade_point_time_interval, "field 'timeInterval'");
        view = finder.findRequiredView(source, R.id.layout_second_visit, "field 'layoutSecondVisit'");
        // No cast is needed here because layoutSecondVisit is declared as a plain View; it is only
        // shown or hidden, never given text.
        target.layoutSecondVisit = view;
        view = finder.findRequiredView(source, R.id.overall_visit_time, "field 'overallTime'");
        target.overallTime = finder.castView(view, R.id.overall_visit_time, "field 'overallTime'");
        view = finder.findRequiredView(source, R.id.first_visit_time, "field 'firstVisitTime'");
        target.firstVisitTime = finder.castView(view, R.id.first_visit_time, "field 'firstVisitTime'");
        view = finder.findRequiredView(source, R.id.list_item_wall_photos, "field 'photos'");
        target.photos = finder.castView(view, R.id.list_item_wall_photos, "field 'photos'");
        view = finder.findRequiredView(source, R.id.tv_waiting, "field 'waiting'");
        target.waiting = finder.castView(view, R.id.tv_waiting, "field 'waiting'");
        view = finder.findRequiredView(source, R.id.offline_report, "field 'offline_report'");
        target.offline_report = finder.castView(view, R.id.offline_report, "field 'offline_report'");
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
     * Clears every reference set in bind, in the same order, so the holder stops holding the row's
     * views. After this runs, any adapter code that calls a method on one of these fields would
     * throw a NullPointerException.
     */
    @Override
    public void unbind(T target) {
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
        target.notifyMerchSeparator = null;
        target.notifyMerchTV = null;
        target.callMerch = null;
        target.sendMerch = null;
    }
}
