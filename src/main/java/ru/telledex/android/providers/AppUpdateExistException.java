/*
 * Checked exception carrying a message about an existing app update.
 */
package ru.telledex.android.providers;

public class AppUpdateExistException extends Exception {
    public AppUpdateExistException(String s) {
        super(s);
    }
}
