/*
 * Static check that is true for a null or zero-length string and false otherwise, including for
 * whitespace-only text.
 */
package android.telledex.ru.ordermodule.utils;

public class GuavaSubstitute {

    public static boolean isNullOrEmpty(String items) {
        return items == null || items.isEmpty();
    }
}
