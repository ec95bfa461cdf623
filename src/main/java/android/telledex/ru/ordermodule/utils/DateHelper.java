/*
 * Thin wrappers over Calendar and TimeZone that give the current date, the default zone, a zone by
 * ID, or a date built from year, month and day.
 */
package android.telledex.ru.ordermodule.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateHelper {
    public DateHelper() {
    }

    public Calendar getCurrentDate() {
        return Calendar.getInstance();
    }

    public TimeZone getCurrentTimeZone() {
        return TimeZone.getDefault();
    }

    public TimeZone getTimeZone(String timeZone) {

        // TimeZone.getTimeZone returns GMT for an ID it does not recognise rather than null.
        return TimeZone.getTimeZone(timeZone);
    }

    public Calendar createDate(int year, int month, int date) {
        // Month is zero-based, so createDate(y, 0, 15) is the 15th of January at midnight.
        Calendar c = new GregorianCalendar(year, month, date);
        c.setTimeZone(getCurrentTimeZone());
        return c;
    }
}
