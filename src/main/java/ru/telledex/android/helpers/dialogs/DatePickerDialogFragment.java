/*
 * Lets the user pick a date, starting from a DateTime passed under DATA or else the current time,
 * and reports it through an OnCompleteListener. onCreateDialog inflates and binds the layout, then
 * seeds the picker. OK sends the starting DateTime with only its date replaced, clear sends null,
 * cancel sends nothing. The listener is a plain field set by setListener, and onCreate closes the
 * dialog when it is restored from saved state.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.joda.time.DateTime;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.OnCompleteListener;

public class DatePickerDialogFragment extends DialogFragment {

    @Bind(R.id.date_picker)
    DatePicker datePicker;

    private DateTime dateTime;

    private OnCompleteListener<DateTime> listener;

    @OnClick(R.id.btn_ok)
    void onOkClicked() {
        if (listener != null) {
            // DatePicker months run 0 to 11 and Joda months 1 to 12, hence +1 here and -1 at init:
            // picking March gives getMonth 2 and withDate month 3, and the time of day stays
            // unchanged.
            listener.onComplete(dateTime.withDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
        }
        dismiss();
    }

    @OnClick(R.id.btn_clear)
    void onResetClicked() {
        if (listener != null) {
            listener.onComplete(null);
        }
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClicked() {
        dismiss();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_datepicker, null);
        ButterKnife.bind(this, dialogView);
        // An arguments bundle is required even when DATA is absent, since getArguments is
        // dereferenced directly.
        dateTime = (DateTime) getArguments().getSerializable("DATA");
        if (dateTime == null) {
            dateTime = DateTime.now();
        }
        // No change listener is passed; the picker's value is read only when OK is pressed.
        datePicker.init(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(), null);

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 21 in portrait, the window becomes 360 by 520 density-independent pixels; at
        // density 2.0 that is 720 by 1040 pixels. Landscape and older versions keep the default
        // size.
        if (Build.VERSION.SDK_INT >= 21) {
            final int width  = 360;
            final int height = 520;

            // Get the device's current orientation
            int rotation = getResources().getConfiguration().orientation;

            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                float scale = getResources().getDisplayMetrics().density;

                getDialog().getWindow().setLayout((int) (width*scale), (int) (height*scale));
            }
        }
    }

    public void setListener(OnCompleteListener<DateTime> listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null state means the fragment is being recreated, for example after rotation; it
        // then dismisses itself instead of showing again, and its listener field is not carried
        // over.
        if (savedInstanceState != null) {
            dismiss();
        }
    }
}
