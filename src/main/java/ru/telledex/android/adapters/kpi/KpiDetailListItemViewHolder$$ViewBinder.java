/*
 * Binds the detail row's views into KpiDetailListItemViewHolder by resource id and wires the hide
 * button to its onHideClicked method; unbind clears the same fields. Each findRequiredView fails
 * with the quoted field description if the layout lacks that id. castView turns the view into the
 * field's declared type, so the chart view has to implement IChart.
 */
package ru.telledex.android.adapters.kpi;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.telledex.android.R;
import ru.telledex.android.view.kpi.charts.IChart;

public class KpiDetailListItemViewHolder$$ViewBinder<T extends KpiDetailListItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.percentValue, "field 'percent'");
    target.percent = finder.castView(view, R.id.percentValue, "field 'percent'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.sub_real, "field 'subReal'");
    target.subReal = finder.castView(view, R.id.sub_real, "field 'subReal'");
    view = finder.findRequiredView(source, R.id.sub_real_dim, "field 'subRealDim'");
    target.subRealDim = finder.castView(view, R.id.sub_real_dim, "field 'subRealDim'");
    view = finder.findRequiredView(source, R.id.sub_plan, "field 'subPlan'");
    target.subPlan = finder.castView(view, R.id.sub_plan, "field 'subPlan'");
    view = finder.findRequiredView(source, R.id.sub_plan_dim, "field 'subPlanDim'");
    target.subPlanDim = finder.castView(view, R.id.sub_plan_dim, "field 'subPlanDim'");
    view = finder.findRequiredView(source, R.id.btn_hide_detail, "method 'onHideClicked'");
    // DebouncingOnClickListener drops a click that comes too soon after another one, so a quick
    // double tap calls onHideClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onHideClicked();
      }
    });
  }

  /**
   * Only the six view fields are nulled; the hide button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.percent = null;
    target.chart = null;
    target.subReal = null;
    target.subRealDim = null;
    target.subPlan = null;
    target.subPlanDim = null;
  }
}
