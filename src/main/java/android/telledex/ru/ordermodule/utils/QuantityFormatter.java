/*
 * Turns a quantity, given as a float or as typed text, into display text. Zero or negative values
 * become an empty string. Whole-number quantities are rounded up, and decimal quantities get two
 * decimals. When step is non-zero, both kinds are also raised to a multiple of step through
 * findNextStep, which never goes above QuantityMath.MAX_QUANTITY.
 */
package android.telledex.ru.ordermodule.utils;

import android.support.annotation.NonNull;

import java.util.Locale;

public class QuantityFormatter {
    
    @NonNull
    public String format(float quantity, boolean isDoubleQuantity, int step) {
        if (quantity <= 0) return "";
        return doFormat(quantity, isDoubleQuantity, step);
    }

    @NonNull
    public String format(String str, boolean isDoubleQuantity, int step) {
        if (GuavaSubstitute.isNullOrEmpty(str)) return "";
        // Text that is not a number makes Float.valueOf throw NumberFormatException, which reaches
        // the caller.
        float quantity = Float.valueOf(prepareQuantity(str));
        if (quantity <= 0) return "";
        return doFormat(quantity, isDoubleQuantity, step);
    }

    @NonNull
    private String prepareQuantity(String str) {
        if (str.startsWith(".")) str = "0" + str;
        if (str.endsWith(".")) str = str + "0";
        return str;
    }

    @NonNull
    private String doFormat(float quantity, boolean isDoubleQuantity, int step) {
        // A step of 0 means no step rounding, and it keeps the modulo in the step variants from
        // dividing by zero.
        if (isDoubleQuantity) {
            return (step == 0? addDecimal(quantity) : addDecimal(quantity, step));
        } else {
            return (step == 0? removeDecimal(quantity) : removeDecimal(quantity, step));
        }
    }

    @NonNull
    private String removeDecimal(Float quantity) {
        return String.valueOf(Math.round(Math.ceil(quantity)));
    }

    @NonNull
    private String removeDecimal(Float quantity, int step) {
        long adjQuantity = Math.round(Math.ceil(quantity));
        // For example, 7.2 with step 5 gives a ceiling of 8, and 8 % 5 = 3, so the result becomes
        // 10. A value above the maximum is instead pulled down to the highest step multiple under
        // it, which is 9995 for step 5.
        if (adjQuantity%step != 0 || adjQuantity > QuantityMath.MAX_QUANTITY) {
            if (adjQuantity <= QuantityMath.MAX_QUANTITY) adjQuantity = Math.round(findNextStep(adjQuantity, step));
            else adjQuantity = Math.round(findNextStep(QuantityMath.MAX_QUANTITY, step));
        }
        return String.valueOf(adjQuantity);
    }

    @NonNull
    private String addDecimal(Float quantity) {
        return String.format(Locale.US, "%.2f", quantity);
    }

    @NonNull
    private String addDecimal(Float quantity, int step) {
        Float adjQuantity = quantity;
        if (quantity%step != 0) {
            adjQuantity = findNextStep(quantity, step);
        }
        return String.format(Locale.US, "%.2f", adjQuantity);
    }

    private float findNextStep(float quantity, int step) {
        // Drops the remainder to reach the multiple at or below quantity, then adds one step. If
        // that sum passes the maximum, the lower multiple is kept.
        float num = quantity - (quantity%step);
        float out = num + step;
        if (out > QuantityMath.MAX_QUANTITY) return num;
        return out;
    }
    
}
