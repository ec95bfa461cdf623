/*
 * Formats KPI numbers for a locale: whole numbers with grouping, and percents.
 */
package ru.telledex.android.helpers;

import java.util.Locale;

public final class NumberFormatHelper {
    private final Locale locale;

    public NumberFormatHelper(Locale locale) {
        this.locale = locale;
    }

    public String getKpiValue(float value) {
        // Truncates before grouping: 12345.9 in an English locale gives "12,345".
        return String.format(locale, "%,d", (int)value);
    }

    public String getKpiPercentValue(int percent) {
        return String.format(locale, "%d%%", percent);
    }
}
