/*
 * Steps a quantity held as text up or down by an integer step. Empty text counts as 0 and a step
 * of 0 counts as 1, and the result is clamped between MIN_QUANTITY and MAX_QUANTITY.
 */
package android.telledex.ru.ordermodule.utils;

public class QuantityMath {

    public static final float MAX_QUANTITY = 9999.99F;
    public static final float MIN_QUANTITY = 0.0F;

    public String plus(String currentQuantity, int step) {
        if (GuavaSubstitute.isNullOrEmpty(currentQuantity)) currentQuantity = String.valueOf(MIN_QUANTITY);
        if (step == 0) step = 1;
        float value = Float.valueOf(currentQuantity) + step;
        // For example, "9998.0" plus 5 gives 10003, which is clamped to 9999.99.
        if (value >= MAX_QUANTITY) value = MAX_QUANTITY;
        return String.valueOf(value);
    }

    public String minus(String currentQuantity, int step) {
        if (GuavaSubstitute.isNullOrEmpty(currentQuantity)) return String.valueOf(MIN_QUANTITY);
        if (step == 0) step = 1;
        float value = Float.valueOf(currentQuantity) - step;
        if (value <= MIN_QUANTITY) value = MIN_QUANTITY;
        return String.valueOf(value);
    }

}
