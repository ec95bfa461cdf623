/*
 * Checked exception, with no message, signalling an expired session.
 */
package ru.telledex.android.providers;

public class SessionExpiredException extends Exception {
}
