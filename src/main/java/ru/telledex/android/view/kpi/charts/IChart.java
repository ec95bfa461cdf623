/*
 * Contract for a chart view that displays a single integer value.
 */
package ru.telledex.android.view.kpi.charts;

public interface IChart {

    void setValue(int value);
}
