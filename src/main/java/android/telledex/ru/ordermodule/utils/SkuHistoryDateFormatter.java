/*
 * Reformats a "yyyy-MM-dd" date string as day.month plus a short weekday name in the given locale,
 * which defaults to US. A null or unparsable date yields "n/a".
 */
package android.telledex.ru.ordermodule.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SkuHistoryDateFormatter {

    public String formatForUI(String date, Locale locale) {
        try {
            if (locale == null) locale = Locale.US;
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM EEE", locale);
            Date parsed = sourceFormat.parse(date);
            return outputFormat.format(parsed);
        } catch (Exception e) {
            return "n/a";
        }
    }

}
