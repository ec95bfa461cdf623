/*
 * Asks for a password in an alert dialog and, on OK, compares the typed text with a fixed constant
 * ignoring letter case. A match opens the server picker through the same fragment manager, and a
 * mismatch shows a short toast. The password dialog closes either way, as any AlertDialog does on
 * its positive button.
 */
package android.telledex.ru.ordermodule.ui.server_picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.telledex.ru.ordermodule.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PasswordDialog extends DialogFragment {

    /**
     * Checked with equalsIgnoreCase, so the typed text passes in any mix of upper and lower case.
     */
    private static final String MAGIC_PASS = "panda";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialogMatrixStyle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_password, null);
        // Declared final so the OK listener can read the field's text when the button is pressed,
        // not when the dialog is built.
        final EditText password = (EditText) view.findViewById(R.id.et_password);
        builder.setView(view);

        builder.setTitle(R.string.order_password)
                .setPositiveButton(R.string.order_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = password.getText().toString();
                        if (s.equalsIgnoreCase(MAGIC_PASS)) {
                            ServerDialog serverDialog = new ServerDialog();
                            // The server picker is opened under the tag "server" from this
                            // fragment's manager, so it appears after the password dialog has
                            // gone.
                            serverDialog.show(PasswordDialog.this.getFragmentManager(), "server");
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.order_very_nagative, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        return builder.create();
    }
}
