/*
 * Parses ISO 8601 timestamp strings with Gson's ISO8601Utils and reformats them with a short or
 * full pattern. A null locale falls back to US, and any failure yields "n/a".
 */
package android.telledex.ru.ordermodule.utils;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatter is used to convert history delivery date
 * to human friendly format.
 */
public class OrderHistoryDateFormatter {

    public String formatShort(String timestamp, Locale locale) {
        // Two-digit day and month followed by an abbreviated weekday in the given locale.
        return format(timestamp, locale, "dd.MM EEE");
    }

    @SuppressWarnings("unused")
    public String formatFull(String timestamp, Locale locale) {
        return format(timestamp, locale, "dd.MM.yyyy");
    }

    private String format(String timestamp, Locale locale, String format) {
        try {
            if (locale == null) {
                locale = Locale.US;
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
            // The parsed instant is formatted in the device's default time zone, because no zone
            // is set on the format; a null or malformed timestamp lands in the catch.
            return dateFormat.format(parse(timestamp));
        } catch (Exception e) {
            return "n/a";
        }
    }

    private Date parse(String string) throws ParseException, IllegalArgumentException, NullPointerException {
        // Parsing starts at the first character; ISO8601Utils.parse throws ParseException on text
        // it cannot read.
        return ISO8601Utils.parse(string, new ParsePosition(0));
    }
}
