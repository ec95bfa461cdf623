package ru.telledex.android.interfaces;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Applies styling to a KPI line chart.
 */
public interface IKpiChartDecorator {
    /**
     * Change appearance of {@code chartView}
     *
     * @param chartView target to decorate
     */
    void decorate(LineChart chartView);
}
