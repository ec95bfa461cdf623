/*
 * Message-less checked exception thrown for a 401 reply carrying the invalid-token code.
 */
package ru.telledex.android.providers.auth.errors;

public class InvalidTokenException extends Exception {
    public InvalidTokenException(){}
}
