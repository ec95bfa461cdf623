/*
 * Null-safe emptiness check for lists, where null counts as empty.
 */
package ru.telledex.android.helpers.guava;

import java.util.List;

public class Arrays {
    public static <T> boolean isNullOrEmpty(List<T> list) {return list == null || list.isEmpty();}
}
