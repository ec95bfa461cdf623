/*
 * Callback contract with a single method for reacting to a back press.
 */
package android.telledex.ru.ordermodule.ui;

public interface BackButtonListener {
    void onBackPressed();
}
