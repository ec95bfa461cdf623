/*
 * Supplies the current time as a Joda DateTime.
 */
package ru.telledex.android.helpers;

import org.joda.time.DateTime;

public interface IDateTimeSynchronizer {
    DateTime now();
}
