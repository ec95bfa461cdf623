/*
 * Turns the date picker's button clicks into listener callbacks and closes the view after each
 * one. bindView sets the picker to the given date, or to the current date when none is given, and
 * passes the current date as the minimum. unbindView clears the listener, view and date helper
 * together, and after that every click method does nothing.
 */
package android.telledex.ru.ordermodule.ui.order_checkout.date_picker;

import android.telledex.ru.ordermodule.utils.DateHelper;

import java.util.Calendar;

public class DatePickerDialogPresenter {

    private DatePickerDialog.OnDataPickerActionClickListener mListener;
    private DatePickerView mView;
    private DateHelper mDateHelper;

    public DatePickerDialogPresenter(DatePickerDialog.OnDataPickerActionClickListener listener, DateHelper dateHelper) {
        mListener = listener;
        mDateHelper = dateHelper;
    }

    public void bindView(DatePickerView view, Calendar selectedDate) {
        mView = view;
        if (mView != null) {
            if (selectedDate == null) {
                selectedDate = mDateHelper.getCurrentDate();
            }

            mView.setupPicker(
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH),
                    mDateHelper.getCurrentDate()
            );
        }
    }

    public void unbindView() {
        mListener = null;
        mView = null;
        mDateHelper = null;
    }

    public void onOkClick(int year, int month, int dayOfMonth) {
        if (mListener != null) {
            // The date helper is used only inside the listener check; unbindView clears both, so a
            // click after unbinding never reaches it.
            Calendar date = mDateHelper.createDate(year, month, dayOfMonth);
            mListener.onDateSelected(date);
        }
        if (mView != null) {
            mView.closeSelf();
        }
    }

    public void onCancelClick() {
        if (mListener != null) {
            mListener.onCancelDatePicker();
        }
        if (mView != null) {
            mView.closeSelf();
        }
    }

    public void onClearClick() {
        if (mListener != null) {
            mListener.onClearDate();
        }
        if (mView != null) {
            mView.closeSelf();
        }
    }

}
