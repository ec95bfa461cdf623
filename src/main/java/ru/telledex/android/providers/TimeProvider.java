/*
 * Abstraction that supplies the current time in milliseconds.
 */
package ru.telledex.android.providers;

public interface TimeProvider {

    long currentTimeMillis();
}
