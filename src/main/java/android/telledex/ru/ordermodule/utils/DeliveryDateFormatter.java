/*
 * Formats a delivery Calendar either for display or as a day.month.year string for the server. A
 * null locale falls back to US. Any exception is caught and turned into a fallback value.
 */
package android.telledex.ru.ordermodule.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formatter is used to convert delivery date
 * to human friendly format.
 */
public class DeliveryDateFormatter {

    public String formatForUI(Calendar calendar, String defaultReturnValue, Locale locale) {
        try {
            if (locale == null) {
                locale = Locale.US;
            }

            // The fallback is set before formatting so it is ready if formatting throws, for
            // example on a null calendar.
            if (GuavaSubstitute.isNullOrEmpty(defaultReturnValue)) {
                defaultReturnValue = "Delivery date isn't set";
            }

            // Day without a leading zero, the full month name and an abbreviated weekday, all in
            // the given locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM, EEE", locale);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return defaultReturnValue;
        }
    }

    public String formatForServer(Calendar calendar, Locale locale) {
        try {
            if (locale == null) {
                locale = Locale.US;
            }

            // Two-digit day and month and a four-digit year; failures return null, so callers must
            // handle null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return null;
        }
    }

}
