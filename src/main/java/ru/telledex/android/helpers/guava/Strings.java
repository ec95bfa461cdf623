package ru.telledex.android.helpers.guava;

import android.support.annotation.Nullable;

/**
 * String helpers in the manner of Guava's Strings.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(@Nullable String string) {
        // A string of only spaces counts as not empty.
        return string == null || string.isEmpty();
    }

    public static String nullToEmpty(@Nullable String string) {
        return string == null ? "" : string;
    }

    /**
     * True when at least one of the strings is null or empty.
     */
    public static boolean containsNullOrEmpty(String... strings) {
        // With no arguments the answer is false.
        for (String s : strings)
            if (isNullOrEmpty(s))
                return true;
        return false;
    }
}
