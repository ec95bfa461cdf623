/*
 * Checked exception signalling forbidden access, created with or without a message.
 */
package ru.telledex.android.providers.auth.errors;

public class AccessForbiddenException extends Exception {
    public AccessForbiddenException(){}

    public AccessForbiddenException(String message) {
        super(message);
    }
}
