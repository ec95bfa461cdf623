/*
 * A named KPI category that holds its list of per-period data entries.
 */
package ru.telledex.android.view.kpi;

import java.util.List;

public interface IKpiCategory {

    List<? extends IKpiPeriodData> getPeriodList();

    String getName();
}
