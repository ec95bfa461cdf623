/*
 * Builds a stock message from an amount, a unit and a server timestamp. It uses a localized
 * pattern and a fallback string that the lazily created singleton reads from the first context it
 * gets. The ISO 8601 timestamp is parsed into a Calendar, moved to the caller's time zone or
 * Europe/Moscow, and passed with the amount and unit to String.format.
 */
package android.telledex.ru.ordermodule.utils;

import android.content.Context;
import android.telledex.ru.ordermodule.R;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.TimeZone;

public class StockFormatter {

    private static StockFormatter sStockFormatter;

    private String mNoStockDataMessage;
    private String mStockMessagePattern;

    public static StockFormatter getInstance(Context context) {
        if (sStockFormatter == null) sStockFormatter = new StockFormatter(context);
        return sStockFormatter;
    }

    private StockFormatter(Context context) {
        mStockMessagePattern = context.getString(R.string.order_sku_stock);
        mNoStockDataMessage = context.getString(R.string.order_no_sku_stock_data);
    }

    public String format(int amount, String unit, String serverTime, TimeZone localTimeZone) {
        try {
            Calendar localTime = getCalendar(serverTime);
            if (localTimeZone == null) localTimeZone = new DateHelper().getTimeZone("Europe/Moscow");
            localTime.setTimeZone(localTimeZone);
            return String.format(mStockMessagePattern , amount, unit, localTime);
        } catch (ParseException | NullPointerException | IllegalArgumentException e) {
            return mNoStockDataMessage;
        }
    }

    private Calendar getCalendar(String serverTime) throws ParseException, NullPointerException, IllegalArgumentException {
        Calendar calendar = new DateHelper().getCurrentDate();
        calendar.setTime(ISO8601Utils.parse(serverTime, new ParsePosition(0)));
        return calendar;
    }

}
