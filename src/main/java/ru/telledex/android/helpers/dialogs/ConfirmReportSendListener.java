/*
 * Yes/no callback pair, called from CheckVersionDialog's two buttons.
 */
package ru.telledex.android.helpers.dialogs;

public interface ConfirmReportSendListener {
     public void sendYes();

     public void sendNo();
}
