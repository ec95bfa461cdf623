/*
 * Error popup whose title and message come only from string resources, with an OK button. The
 * argument bundle stays empty, so every instance shows the same text.
 */
package android.telledex.ru.ordermodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.telledex.ru.ordermodule.R;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class SavingSkuErrorDialog extends DialogFragment {

    private static final String ARG_SKU_NAME = "error sku name";

    public static SavingSkuErrorDialog newInstance() {
        SavingSkuErrorDialog fragment = new SavingSkuErrorDialog();
        Bundle args = new Bundle();
        // The bundle is empty, yet setting it still gives the fragment non-null arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.order_saving_sku_error_title)
                .setMessage(getString(R.string.order_saving_sku_error_message))
                .setPositiveButton(R.string.order_ok, new DialogInterface.OnClickListener() {
                    // AlertDialog closes itself on a button press, so the handler needs no body.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }
}
