/*
 * One-argument conversion from F to T; the input may be null.
 */
package ru.telledex.android.helpers.guava;

import android.support.annotation.Nullable;

public interface Function<F,T> {
    T apply(@Nullable F input);
}
