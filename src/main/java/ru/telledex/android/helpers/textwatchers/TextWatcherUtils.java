/*
 * Converts between the dot separator the watchers work with and the separator of the given
 * DecimalFormatSymbols. It parses and formats with a DecimalFormat built from the given pattern
 * and those symbols.
 */
package ru.telledex.android.helpers.textwatchers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public final class TextWatcherUtils {

    private static final char EDIT_TEXT_DECIMAL_SEPARATOR = '.';

    public static final String NUMBER_FORMAT = "0";
    public static final String DECIMAL_FORMAT = "0.00";

    private DecimalFormatSymbols dfs;
    private DecimalFormat decimalFormat;

    public TextWatcherUtils(DecimalFormatSymbols decimalFormatSymbols, String numberFormat) {
        this.dfs = decimalFormatSymbols;
        this.decimalFormat = new DecimalFormat(numberFormat);
        this.decimalFormat.setDecimalFormatSymbols(this.dfs);
    }

    private String dotToLocaleDecimalSeparator(String str) {
        return str.replace(EDIT_TEXT_DECIMAL_SEPARATOR, dfs.getDecimalSeparator());
    }

    public static String localeToDotDecimalSeparator(String str) {
        // Only a comma is mapped to a dot, whatever the locale; any other separator passes through
        // unchanged.
        return str.replace(',', EDIT_TEXT_DECIMAL_SEPARATOR);
    }

    public String toDecimalString(String string) {
        String decimalString;

        try {
            // On a parse failure the result falls back to the literal 0.00 for either pattern, and
            // its dot is then converted to the locale separator.
            decimalString = decimalFormat.format(toDecimal(string));
        } catch (ParseException e) {
            e.printStackTrace();
            decimalString = DECIMAL_FORMAT;
        }

        return dotToLocaleDecimalSeparator(decimalString);
    }

    Number toDecimal(String str) throws ParseException {
        return decimalFormat.parse(dotToLocaleDecimalSeparator(str));
    }
}
