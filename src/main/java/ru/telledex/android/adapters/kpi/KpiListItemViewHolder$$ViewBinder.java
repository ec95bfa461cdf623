/*
 * Binds the title, subtitle, percent text and chart of a KPI list row into KpiListItemViewHolder
 * by resource id, and nulls them on unbind. findRequiredView fails with the field's description
 * when an id is missing. castView must succeed for each declared type, so the chart view has to
 * implement IChart.
 */
package ru.telledex.android.adapters.kpi;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.telledex.android.R;
import ru.telledex.android.view.kpi.charts.IChart;

public class KpiListItemViewHolder$$ViewBinder<T extends KpiListItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.list_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.list_item_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.list_item_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.percentValue, "field 'percent'");
    target.percent = finder.castView(view, R.id.percentValue, "field 'percent'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
    target.percent = null;
    target.chart = null;
  }
}
