/*
 * Lists two day choices, today and tomorrow, with no other data.
 */
package ru.telledex.android.models;

public enum TargetDate {
    TODAY,
    TOMORROW
}
