/*
 * Formats and parses dates for display, for server exchange and for report answers. Most methods
 * use Joda-Time pattern formatters; a few use java.text.SimpleDateFormat. Each method gets its
 * formatter when called, and none is held in a field. Server strings from getServerDateFormat are
 * forced to UTC, and month names follow the default locale. Answer dates are parsed by trying the
 * date-only, ISO 8601 and server formats in turn, and the today and tomorrow helpers read the
 * clock from DateTimeSynchronizer.
 */
package ru.telledex.android.helpers;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.telledex.android.R;

public class DateHelper {
    /**
     * A single Z writes an offset such as +0300 with no colon, while ZZ in the TZ patterns writes
     * +03:00.
     */
    public static final String DATE_FORMAT_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    public static final String SERVER_DATE_FORMAT_3 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_TZ_ONE_LINE = "dd.MM.yyyy HH:mm '(GMT'ZZ')'";
    public static final String DATE_FORMAT_TZ_TWO_LINES = "dd.MM.yyyy \nHH:mm '(GMT'ZZ')'";
    private static final String QUESTION_ANSWER_DATE_FORMAT = "dd MMMM yyyy";
    private static final String PRINTABLE_DATE_FORMAT = "dd.MM.yyyy";
    private static final String PHOTO_DATE_STAMP_FORMAT = "dd MMMM yyyy, HH:mm zzz";

    /**
     * This method generates date String in format "dd MMM HH:mm"
     *
     * @param dateTime
     * @return formatted date
     */
    public static String getWallCreateDateString(DateTime dateTime) {
        // Uses the same pattern that getHotlineFormatter returns.
        return getHotlineFormatter().print(dateTime);
    }

    /**
     * This method generates date String in format "d MMMM"
     *
     * @param dateTime
     * @return formatted date
     */
    public static String getWallDateString(DateTime dateTime) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("d MMMM");
        return dtf.print(dateTime);
    }

    /**
     * This method generates date String in format "HH:mm"
     *
     * @param dateTime
     * @return formatted date
     */
    public static String getWallTimeString(DateTime dateTime) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("HH:mm");
        return dtf.print(dateTime);
    }

    public static String getServerKpiDate(DateTime dateTime) {
        // SimpleDateFormat here uses the device's default time zone, not the zone of the DateTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(dateTime.getMillis()));
    }

    public static DateTime getDateTimeFromTechnicalFormat(String date) {
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
        // Throws IllegalArgumentException for text that is not in yyyy-MM-dd form.
        return format.parseDateTime(date);
    }

    public static String getStringWithPrintableFormat(DateTime dateTime) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(PRINTABLE_DATE_FORMAT);
        return dtf.print(dateTime);
    }

    public static int getDaysBetweenStartDateAndLastDayOfSelectedMonth(DateTime dateStart, int selectedMonth) {
        Calendar calendar = Calendar.getInstance();
        // The start is moved forward selectedMonth months and then set to the last day of that
        // month, keeping the time of day. For example, a start on the 15th of a 31-day month with
        // selectedMonth 0 ends on the 31st, 16 days later.
        calendar.setTimeInMillis(dateStart.plusMonths(selectedMonth).getMillis());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        DateTime endDateTime = new DateTime(calendar.getTimeInMillis());
        return Days.daysBetween(dateStart, endDateTime).getDays();
    }

    public static String getDaysChartLabelDate(DateTime targetDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM");
        return dateFormat.format(new Date(targetDate.getMillis()));
    }

    public static String getServerDate(Date date) {
        // A null date gives the literal text undefined instead of throwing.
        if(date == null){
            return "undefined";
        }else {
            return getServerDateFormat().format(date);
        }
    }

    public static String getServerDate(DateTime date) {
        if(date == null){
            return "undefined";
        }else {
            return getServerDateFormat().format(date.toDate());
        }
    }

    public static SimpleDateFormat getServerDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT);
        // The zone is fixed to UTC, so server timestamps end in +0000 whatever the device zone is.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static DateTime parseDateTimeFromServer(String dateTime) {
        return fromIso8601(dateTime);
    }

    public static DateTime fromIso8601(String dateIso8601) {
        // withOffsetParsed keeps the offset from the text as the zone of the result, instead of
        // converting it to the default zone.
        return DateTimeFormat.forPattern(DATE_FORMAT_ISO_8601).withOffsetParsed().parseDateTime(dateIso8601);
    }

    public static String toIso8601(DateTime date) {
        return DateTimeFormat.forPattern(DATE_FORMAT_ISO_8601).print(date);
    }

    public static String toQuestionAnswer(DateTime date) {
        DateTimeFormatter format = DateTimeFormat.forPattern(QUESTION_ANSWER_DATE_FORMAT);
        return format.print(date);
    }

    public static String getTodayServerDateString() {
        DateTime dateTime = DateTimeSynchronizer.now();
        DateTimeFormatter dtf = DateTimeFormat.forPattern(PRINTABLE_DATE_FORMAT);
        return dtf.print(dateTime);
    }

    public static String getTomorrowServerDateString() {
        DateTime dateTime = DateTimeSynchronizer.now().plusDays(1);
        DateTimeFormatter dtf = DateTimeFormat.forPattern(PRINTABLE_DATE_FORMAT);
        return dtf.print(dateTime);
    }

    public static String getVisitTimerLabel(long timeMillis) {
        long hours = TimeUnit.MILLISECONDS.toHours(timeMillis);
        // Under one hour only mm:ss is shown. From one hour on, the hour count from TimeUnit is
        // prefixed and does not wrap at 24, so 25 hours shows as 25: followed by minutes and
        // seconds.
        if (hours < 1) {
            return DateTimeFormat.forPattern("mm:ss").print(timeMillis);
        }
        return hours + DateTimeFormat.forPattern(":mm:ss").print(timeMillis);
    }

    public static DateTimeFormatter getHotlineFormatter() {
        return DateTimeFormat.forPattern("dd MMM HH:mm");
    }

    public static String getDateWithoutDeviceTimezone(String dateStr, String pattern) {
        DateTimeFormatter formatIso8601 = DateTimeFormat.forPattern(DATE_FORMAT_ISO_8601);
        // The offset parsed from the string is kept, so the printed time is the one written in
        // dateStr, not the device's local time.
        DateTime dateTime = formatIso8601.withOffsetParsed().parseDateTime(dateStr);
        DateTimeFormatter format = DateTimeFormat.forPattern(pattern);
        return format.print(dateTime);
    }

    public static String getFormattedPeriod(Resources resources, int skillPeriod) {
        // skillPeriod is in minutes: 90 gives the hour plural for 1 followed by the minute plural
        // for 30, and 0 gives an empty string.
        int hours = skillPeriod / 60;
        int minutes = skillPeriod % 60;

        StringBuilder timePeriodBuilder = new StringBuilder();
        if (hours > 0) {
            timePeriodBuilder.append(resources.getQuantityString(R.plurals.plural_hour, hours, hours));
            timePeriodBuilder.append(" ");
        }
        if (minutes > 0) {
            timePeriodBuilder.append(resources.getQuantityString(R.plurals.plural_minute, minutes, minutes));
        }
        return timePeriodBuilder.toString();
    }

    public static String getDateStringForLog(DateTime dateTime) {
        return DateTimeFormat.forPattern("___yyyy_MM_dd___HH_mm_ss").print(DateTimeSynchronizer.now());
    }

    public static String formatDateStringForTask(String dateString, String toFormat) {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT_3);
        SimpleDateFormat formatFormatted = new SimpleDateFormat(toFormat);
        // A parse failure is printed and "" is returned instead of throwing.
        try {
            return formatFormatted.format(format.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPhotoDateStamp(DateTime date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PHOTO_DATE_STAMP_FORMAT);
        // zzz prints the short name of the device's default zone.
        return simpleDateFormat.format(new Date(date.getMillis()));
    }

    /**
     * Converts representation of date which merchendaizer graded, to printable format
     * Q&A date in format yyyy-MM-dd
     * Report date in format yyyy-MM-dd'T'HH:mm:ssZ
     */
    public static String convertMerchAnswerDateType(String answerValue) {
        // If no format can parse the answer, the original text is returned unchanged.
        String dateString = answerValue;
        try {
            DateTime date = parseDateTypeQuestionAnswer(answerValue);
            // withOffsetParsed affects only parsing; print uses the zone of the parsed DateTime.
            DateTimeFormatter format = DateTimeFormat.forPattern(PRINTABLE_DATE_FORMAT).withOffsetParsed();
            dateString = format.print(date);
        } catch (Exception e) {
            //here we have simple string
            //do none
        }
        return dateString;
    }

    public static DateTime parseDateTypeQuestionAnswer(String answerValue) {
        DateTime date;
        try {
            // Tries yyyy-MM-dd first, then ISO 8601, then the server format with a space before
            // the offset. Only the failure of the last attempt escapes, as
            // IllegalArgumentException.
            DateTimeFormatter format = DateTimeFormat.forPattern(SERVER_DATE_FORMAT_3).withOffsetParsed();
            date = format.parseDateTime(answerValue);
        } catch (IllegalArgumentException e) {
            try {
                date = fromIso8601(answerValue);
            } catch (IllegalArgumentException ex) {
                DateTimeFormatter format = DateTimeFormat.forPattern(SERVER_DATE_FORMAT).withOffsetParsed();
                date = format.parseDateTime(answerValue);
            }
        }
        return date;
    }

    public static String formatDateTypeQuestionAnswer(DateTime dateTime) {
        // Produces the yyyy-MM-dd form that parseDateTypeQuestionAnswer tries first.
        DateTimeFormatter format = DateTimeFormat.forPattern(SERVER_DATE_FORMAT_3);
        return format.print(dateTime);
    }
}
