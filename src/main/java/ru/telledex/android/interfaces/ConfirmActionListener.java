/*
 * Callback for a confirmed action on a string element and its position.
 */
package ru.telledex.android.interfaces;

public interface ConfirmActionListener {
    void onConfirm(String element, int position);
}
