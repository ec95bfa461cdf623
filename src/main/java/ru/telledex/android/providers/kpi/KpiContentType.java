/*
 * Two KPI content kinds; toString yields the lower-case name, such as "users".
 */
package ru.telledex.android.providers.kpi;

public enum KpiContentType {
    LOCATIONS,
    USERS;

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
