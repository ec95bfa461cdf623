/*
 * Asks whether to send a report and passes the answer to the attached context, which must
 * implement ConfirmReportSendListener. onAttach stores the context as the listener. The click
 * handler calls sendYes for the positive button or sendNo for the negative one, then cancels the
 * dialog.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;

public class DialogSendReport extends DialogFragment implements DialogInterface.OnClickListener {

    ConfirmReportSendListener confirmReportSendListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        confirmReportSendListener = (ConfirmReportSendListener)context;
        try {
            confirmReportSendListener = (ConfirmReportSendListener) context;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the context, so the missing interface is easy to spot
            // in the crash log.
            throw new ClassCastException(context.toString()
                    + " must implement ConfirmReportSendListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.message_send_report));
        builder.setPositiveButton(R.string.send, this);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setCancelable(false);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            // The listener is called before cancel, so it runs while the dialog is still shown.
            case Dialog.BUTTON_POSITIVE:
                confirmReportSendListener.sendYes();
                dialog.cancel();
                break;
            case Dialog.BUTTON_NEGATIVE:
                confirmReportSendListener.sendNo();
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * No target or arguments are set; the answer goes only to the context found in onAttach.
     */
    public static void showThisDialog (FragmentManager fragmentManager) {
        DialogSendReport dialogInstance = new DialogSendReport();
        try {
            // Exceptions from show are caught and dropped, leaving no dialog and no notice to the
            // caller.
            dialogInstance.show(fragmentManager, "DialogSendReport");
        } catch (Exception e) {}
    }
}
