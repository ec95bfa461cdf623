/*
 * A dialog fragment that lets the user pick a delivery date and then choose OK, Cancel or Clear.
 * The view is inflated in onCreateDialog and the starting date is read from the arguments bundle.
 * Every button click goes to a DatePickerDialogPresenter, which calls the
 * OnDataPickerActionClickListener and then closes this dialog through DatePickerView. The listener
 * must be set with setListener before the fragment is created, because onCreate passes it to the
 * presenter. In portrait on API 21 and up the dialog window gets a fixed size.
 */
package android.telledex.ru.ordermodule.ui.order_checkout.date_picker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.utils.DateHelper;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements DatePickerView {

    public static final String EXTRA_KEY_CURRENT_DATE = "date";
    public static final String TAG = "order_date_picker";

    private DatePickerDialogPresenter mPresenter;
    private DatePicker mDatePicker;
    private View.OnClickListener mOnCompleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.onOkClick(
                    mDatePicker.getYear(),
                    mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth()
            );
        }
    };

    private View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.onCancelClick();
        }
    };

    private View.OnClickListener mOnClearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.onClearClick();
        }
    };

    private OnDataPickerActionClickListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives only in a field and is not saved with the instance state, so a
        // fragment recreated from saved state is dismissed instead of being left with no one to
        // report to.
        if (savedInstanceState != null) {
            dismiss();
        }
        // The presenter captures whatever listener is set at this moment; a setListener call after
        // onCreate does not reach it.
        mPresenter = new DatePickerDialogPresenter(mListener, new DateHelper());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.dialog_order_datepicker, null);

        Button btnOk = (Button) v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(mOnCompleteClickListener);

        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mOnCancelClickListener);

        Button btnClear = (Button) v.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(mOnClearClickListener);

        mDatePicker = (DatePicker) v.findViewById(R.id.picker_order_date);

        // If the arguments hold no date this is null, and the presenter then starts the picker at
        // the current date.
        Calendar currentDate = (Calendar) getArguments().getSerializable(EXTRA_KEY_CURRENT_DATE);
        mPresenter.bindView(this, currentDate);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the presenter's listener and view, so clicks after this point do
        // nothing.
        mPresenter.unbindView();
    }

    @Override
    public void setupPicker(int year, int month, int dayOfMonth, Calendar minDate) {
        mDatePicker.init(year, month, dayOfMonth, null);
        // minDate is changed in place before use: it is moved back one hour on API 21 and up and
        // one day on older versions, and below API 11 no minimum is set.
        if (Build.VERSION.SDK_INT >= 11) {
            if (Build.VERSION.SDK_INT >= 21) {
                minDate.add(Calendar.HOUR, -1);
            } else {
                minDate.add(Calendar.DATE, -1);
            }
            mDatePicker.setMinDate(minDate.getTimeInMillis());
        }
    }

    @Override
    public void closeSelf() {
        dismiss();
    }

    public void setListener(OnDataPickerActionClickListener listener){
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 21) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // For example, at density 2.0 the 360 by 520 dp size becomes 720 by 1040 pixels.
                float dpWidth = 360f;
                float dpHeight = 520f;
                float screenDensity = getResources().getDisplayMetrics().density;
                Dialog dialog = getDialog();
                Window window = dialog.getWindow();
                int width = (int) (dpWidth * screenDensity);
                int height = (int) (dpHeight * screenDensity);
                window.setLayout(width, height);
            }
        }
    }

    /**
     * Each button calls its matching method just before the dialog closes; only onDateSelected
     * carries a date.
     */
    public interface OnDataPickerActionClickListener {
        void onDateSelected(Calendar date);
        void onCancelDatePicker();
        void onClearDate();
    }

}
