/*
 * Callback receiving a submitted year and month, both as strings.
 */
package ru.telledex.android.interfaces;

public interface OnFormSubmitListener {
    void onSubmit(String year, String month);
}
