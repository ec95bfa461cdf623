/*
 * Shows a plain message with one OK button and allows one visible copy at a time. The message text
 * and the last created Dialog live in static fields. showThisDialog checks the stored Dialog,
 * writes the text and shows a new fragment. onCreateDialog then reads that text and records the
 * Dialog it builds.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.helpers.logs.Logger;

/**
 * диалоговое окно с информацией
*/
public class DialogInfo extends DialogFragment implements DialogInterface.OnClickListener {
    public static String text;

    private static Dialog dialogInstance;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(text);
            builder.setPositiveButton(android.R.string.ok, this);
            // Stored in the static field so the next showThisDialog call can see whether this
            // dialog is still on screen.
            dialogInstance = builder.create();
        return dialogInstance;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case Dialog.BUTTON_POSITIVE:
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    public synchronized static void showThisDialog (String text, FragmentManager fragmentManager) {
        //диалог должен быть один
        if (dialogInstance!=null && dialogInstance.isShowing()) {
            Logger.warn(DialogInfo.class, "Диалог уже запущен: "+DialogInfo.text);
            return;
        }

        // This local variable shadows the static dialogInstance, which is filled only later in
        // onCreateDialog.
        DialogInfo dialogInstance = new DialogInfo();
        DialogInfo.text = text;
        try {
            dialogInstance.show(fragmentManager, "DialogInfo");
        } catch (Exception e) {}
    }
}
