/*
 * Data for one KPI period: date parts, predicted, real and planned values as strings, unit and
 * percent; comparable.
 */
package ru.telledex.android.view.kpi;

public interface IKpiPeriodData extends Comparable<IKpiPeriodData>{

    int getYear();

    int getMonth();

    int getDay();

    String getPredictValue();

    String getRealValue();

    String getUnit();

    int getPercent();

    String getPlannedValue();
}
