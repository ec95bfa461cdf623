/*
 * Error dialog built on ActionOrCancelDialog. newInstance fills the message, the action button
 * label and the click listener; setTitle adds an optional title.
 */
package ru.telledex.android.fragments.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import ru.telledex.android.helpers.dialogs.ActionOrCancelDialog;

public class SendingFeedbackErrorDialog extends ActionOrCancelDialog {

    public static SendingFeedbackErrorDialog newInstance(Context context, String dlgMessage,
                                                   String actionBtnName, DialogInterface.OnClickListener onClickListener) {
        // Fragment.instantiate creates the dialog through its no-argument constructor. The values
        // are then assigned to plain inherited fields, not put in a fragment arguments bundle.
        SendingFeedbackErrorDialog dialog = (SendingFeedbackErrorDialog) Fragment.instantiate(context,
                SendingFeedbackErrorDialog.class.getName());
        dialog.setInstance(dlgMessage, actionBtnName, onClickListener);
        return dialog;
    }

    private void setInstance(String dlgMessage,
                             String actionBtnName, DialogInterface.OnClickListener onClickListener) {
        this.actionBtnName = actionBtnName;
        this.dlgMessage = dlgMessage;
        this.onClickListener = onClickListener;
    }

    /**
     * Sets the inherited title field, which newInstance leaves unset.
     */
    public void setTitle(String dlgTitle) {
        this.dlgTitle = dlgTitle;
    }
}
