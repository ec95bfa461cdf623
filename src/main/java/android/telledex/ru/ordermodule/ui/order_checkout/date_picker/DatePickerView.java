/*
 * Lets the date picker presenter set up and close its dialog.
 */
package android.telledex.ru.ordermodule.ui.order_checkout.date_picker;

import java.util.Calendar;

public interface DatePickerView {

    void setupPicker(int year, int month, int dayOfMonth, Calendar minDate);
    void closeSelf();

}
