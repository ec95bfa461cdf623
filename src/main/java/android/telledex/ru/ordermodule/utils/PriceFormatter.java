/*
 * Builds one price formatter, from the Context and Currency of the first getInstance call. Later
 * arguments are ignored until clear() drops the instance. The currency decides the locale, the
 * symbol and an optional typeface span. format() renders a price with the locale's currency
 * pattern and the chosen symbol, and styles its last character with the span.
 */
package android.telledex.ru.ordermodule.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.MetricAffectingSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class PriceFormatter {

    private static PriceFormatter sPriceFormatter;

    private MetricAffectingSpan mCurrencyTypeface;
    private DecimalFormat mDecimalFormat;

    public static PriceFormatter getInstance(Context context,
                                             PriceFormatter.Currency currency) {
        // Arguments matter only while no instance exists; to switch currency, call clear() before
        // getInstance.
        if (sPriceFormatter == null) {
            sPriceFormatter = new PriceFormatter(context, currency);
        }
        return sPriceFormatter;
    }

    private PriceFormatter(Context context, Currency currency) {
        LocalizedCurrencySymbol symbol = getLocalizedSymbol(context, currency);
        mCurrencyTypeface = symbol.getCurrencyTypeface();
        // The cast relies on getCurrencyInstance returning a DecimalFormat for these locales.
        mDecimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(symbol.getLocale());
        DecimalFormatSymbols decimalFormatSymbols = mDecimalFormat.getDecimalFormatSymbols();
        // getDecimalFormatSymbols returns a copy, so the changed symbols take effect only once
        // they are set back.
        decimalFormatSymbols.setCurrencySymbol(symbol.getCurrencySymbol());
        mDecimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
    }

    public SpannableStringBuilder format(float price) {
        SpannableStringBuilder str = new SpannableStringBuilder(mDecimalFormat.format(price));
        if (mCurrencyTypeface != null) {
            // Styles only the final character, which matches the ru-RU layout where the symbol
            // ends the text, as in "1 234,50 ₽"; US dollars have no span, so "$1,234.50" is left
            // plain.
            str.setSpan(mCurrencyTypeface, str.length() - 1, str.length(), 0);
        }
        return str;
    }

    /**
     * Returns currency symbol, that corresponds to locale. Only US and RU locales are supported now
     */
    //todo Separate into different classes
    private LocalizedCurrencySymbol getLocalizedSymbol(Context context, Currency currency) {
        MetricAffectingSpan currencyTypeface;
        // RU_RUBLE and DEFAULT give the same result: ru-RU, the ruble sign and a span using the
        // rouble.ttf asset font. US_DOLLAR gives en-US, "$" and no span. A null currency throws in
        // the switch.
        switch (currency) {
            case RU_RUBLE:
                currencyTypeface =
                        new CurrencyTypefaceSpan(Typeface.createFromAsset(context.getAssets()
                                , "rouble.ttf"));
                Locale localeRU = new Locale("ru", "RU");
                return new LocalizedCurrencySymbol(currencyTypeface, "₽", localeRU);
            case US_DOLLAR:
                Locale localeUS = new Locale("en", "US");
                return new LocalizedCurrencySymbol(null, "$", localeUS);
            case DEFAULT:
            default:
                currencyTypeface =
                        new CurrencyTypefaceSpan(Typeface.createFromAsset(context.getAssets()
                                , "rouble.ttf"));
                Locale localeDefault = new Locale("ru", "RU");
                return new LocalizedCurrencySymbol(currencyTypeface, "₽", localeDefault);
        }
    }

    public enum Currency {
        RU_RUBLE,
        US_DOLLAR,
        DEFAULT
    }

    /**
     * Carries the per-currency choices into the constructor; the typeface span is null when the
     * symbol needs no special font.
     */
    private static class LocalizedCurrencySymbol {
        private MetricAffectingSpan currencyTypeface;
        private String currencySymbol;
        private Locale locale;

        LocalizedCurrencySymbol(@Nullable MetricAffectingSpan currencyTypeface, String
                currencySymbol, Locale locale) {
            this.currencyTypeface = currencyTypeface;
            this.currencySymbol = currencySymbol;
            this.locale = locale;
        }

        MetricAffectingSpan getCurrencyTypeface() {
            return currencyTypeface;
        }

        String getCurrencySymbol() {
            return currencySymbol;
        }

        Locale getLocale() {
            return locale;
        }
    }

    /**
     * Lets the next getInstance call build a new formatter from its own context and currency.
     */
    public static void clear() {
        sPriceFormatter = null;
    }
}
