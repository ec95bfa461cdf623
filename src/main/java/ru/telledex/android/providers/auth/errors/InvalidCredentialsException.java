/*
 * Checked exception whose message embeds the login that failed to authenticate.
 */
package ru.telledex.android.providers.auth.errors;

public class InvalidCredentialsException extends Exception {
    public InvalidCredentialsException(String login) {
        super("Invalid credentials for user : " + login);
    }
}
