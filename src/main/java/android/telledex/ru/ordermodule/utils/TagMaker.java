/*
 * Joins any number of strings in argument order into one tag; no arguments gives an empty string.
 */
package android.telledex.ru.ordermodule.utils;

import android.support.annotation.NonNull;

public class TagMaker {

    public static synchronized String createTag(@NonNull String... strings) {
        String tag = "";
        for (String s: strings) {
            tag += s;
        }
        return tag;
    }

}
