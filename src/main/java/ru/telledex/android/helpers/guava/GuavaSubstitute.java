/*
 * Static helpers for joining strings, null checks and building mapped or filtered lists; every
 * list method returns a new ArrayList in the source's iteration order.
 */
package ru.telledex.android.helpers.guava;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GuavaSubstitute {

    private GuavaSubstitute() {
    }

    public static String join(char delimeter, @NonNull List<String> aArr) {
        String[] arr = new String[aArr.size()];
        aArr.toArray(arr);
        return join(delimeter, arr);
    }

    /**
     * Appends each element and then a delimiter, then deletes the last char: ["a","b"] with ','
     * builds "a,b," and returns "a,b". The empty check is required because deleteCharAt(-1) would
     * throw. Null elements are appended as "null".
     */
    public static String join(char delimeter, @NonNull String[] arr) {
        if (arr.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (String el : arr) {
            sb.append(el);
            sb.append(delimeter);
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static <T> T checkNotNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        else
            return obj;
    }

    /**
     * Results are added unchecked, so the list can hold nulls and always has the same size as
     * from.
     */
    public static <F,T> List<T> transform(@NonNull Collection<F> from, @NonNull Function<F,T> transform) {
        List<T> newList = new ArrayList<>();
        for(F fobj : from)
            newList.add(transform.apply(fobj));
        return newList;
    }

    public static List<String> filterNull(@NonNull Collection<String> strings) {
        List<String> newList = new ArrayList<>();
        for (String s : strings)
            if (s != null)
                newList.add(s);
        return newList;
    }

    /**
     * The predicate also sees null elements.
     */
    public static <T> List<T> filter(@NonNull Collection<T> fromList, @NonNull Predicate<T> predicate) {
        List<T> newList = new ArrayList<>();
        for (T el : fromList)
            if (predicate.apply(el))
                newList.add(el);
        return newList;
    }
}
