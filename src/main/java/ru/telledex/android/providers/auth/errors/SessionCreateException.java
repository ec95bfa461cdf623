/*
 * Checked exception that only carries a message given by the caller.
 */
package ru.telledex.android.providers.auth.errors;

public class SessionCreateException extends Exception {
    public SessionCreateException(String message) {
        super(message);
    }
}
