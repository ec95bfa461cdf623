/*
 * Builds an end-of-report dialog whose only button, Cancel, just logs the press. onCreate reads
 * the visit and the intermediate-step flag from the arguments, which must be set before the dialog
 * is created. onAttach takes the target fragment as the FinishReportCallback.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;

public class FinishReportDialog extends DialogFragment {

    public static final String INTERMEDIATE_STEP = "intermediate_step";
    private boolean isIntermediateStep;

    private IVisit report;

    private FinishReportCallback confirmReportSendListener;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // A target fragment that does not implement FinishReportCallback makes the cast fail,
            // and the rethrown exception names the required interface.
            confirmReportSendListener = (FinishReportCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("targetFragment must implement FinishReportCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The visit is read from the key "VISIT"; getArguments must not be null, or this line
        // throws.
        report = (IVisit) getArguments().getParcelable("VISIT");
        Logger.info(FinishReportDialog.class,  "getArguments() " + getArguments());
        // A missing INTERMEDIATE_STEP entry reads as false.
        isIntermediateStep = getArguments().getBoolean(INTERMEDIATE_STEP);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Logger.info(FinishReportDialog.class, "cancel is pressed");
            }
        });

        builder.setCancelable(false);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    public interface FinishReportCallback{
        void onSendReport();
    }
}
