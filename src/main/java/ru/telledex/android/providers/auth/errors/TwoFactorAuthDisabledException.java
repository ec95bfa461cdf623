/*
 * Checked exception with no message or cause; its meaning lies in its type.
 */
package ru.telledex.android.providers.auth.errors;

public class TwoFactorAuthDisabledException extends Exception {
    public TwoFactorAuthDisabledException(){}
}
