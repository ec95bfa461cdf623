/*
 * Error popup whose title and message travel in the fragment's argument bundle and are read back
 * when the dialog is built. It is shown as an AlertDialog with a single OK button.
 */
package android.telledex.ru.ordermodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.telledex.ru.ordermodule.R;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class ErrorDialog extends DialogFragment {

    private static final String ARG_TITLE = "error_title";
    private static final String ARG_MESSAGE = "error_message";

    /**
     * The text goes into arguments rather than fields, so the framework restores it if it
     * re-creates the fragment.
     */
    public static ErrorDialog newInstance(String title, String message) {
        ErrorDialog fragment = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bundle is read without a null check, so the fragment must be created through
        // newInstance.
        Bundle info = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(info.getString(ARG_TITLE))
                .setMessage(info.getString(ARG_MESSAGE))
                .setPositiveButton(R.string.order_ok, new DialogInterface.OnClickListener() {
                    // The empty handler is enough because AlertDialog dismisses itself when a
                    // button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }
}
