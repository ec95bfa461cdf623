/*
 * Two KPI period modes: DAY and MONTH.
 */
package ru.telledex.android.providers.kpi;

public enum KpiMode {
    DAY, MONTH
}
