/*
 * Yes/no test on one value; the value may be null.
 */
package ru.telledex.android.helpers.guava;

import android.support.annotation.Nullable;

public interface Predicate<T> {
    boolean apply(@Nullable T obj);
}
