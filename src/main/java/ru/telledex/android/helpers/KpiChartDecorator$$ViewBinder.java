/*
 * Fills KpiChartDecorator's color and drawable fields from the resources of the context the finder
 * returns for the source; unbind does nothing, since bind only copies resource values into fields.
 */
package ru.telledex.android.helpers;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import ru.telledex.android.R;

public class KpiChartDecorator$$ViewBinder<T extends KpiChartDecorator> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // Each assignment sets one annotated field of the decorator directly, so those fields must
    // stay non-private and in this package.
    target.primaryChartColor = res.getColor(R.color.primary_chart_color);
    target.fillChartColor = res.getColor(R.color.fill_chart_color);
    target.gridChartColor = res.getColor(R.color.grid_chart_color);
    target.highlightChartColor = res.getColor(R.color.highlight_chart_color);
    target.axisYTextColor = res.getColor(R.color.axis_y_text_color);
    target.fillChartDrawable = res.getDrawable(R.drawable.fill_gradient_kpi_chart);
  }

  @Override public void unbind(T target) {
  }
}
