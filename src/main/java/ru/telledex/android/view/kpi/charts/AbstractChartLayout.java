/*
 * Base layout for a KPI chart row. Subclasses show a period's value with a percent and a votes
 * string, and mark a period active or inactive.
 */
package ru.telledex.android.view.kpi.charts;

import android.content.Context;
import android.widget.LinearLayout;

import ru.telledex.android.view.kpi.IKpiPeriodData;

public abstract class AbstractChartLayout extends LinearLayout {

    public AbstractChartLayout(Context context) {
        super(context);
    }

    public abstract void setValue(IKpiPeriodData data, int percent, String votes);

    public abstract void setActive(IKpiPeriodData data, boolean isActive, boolean hasPoints);
}
