/*
 * Lists a fixed set of server addresses and sends the tapped one to OrderKit.changeServer, then
 * shows it in a long toast. The title is filled with the server OrderKit reports when the dialog
 * is built. Cancel only closes the dialog.
 */
package android.telledex.ru.ordermodule.ui.server_picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class ServerDialog extends DialogFragment {

    /**
     * The click listener reads this array at the tapped position, so its order must match the
     * order of the shown items.
     */
    private static final String[] servers = {
            "http://192.168.44.32:3000",
            "https://server-one.example",
            "https://server-two.example",
            "https://server-three.example"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialogMatrixStyle);
        // The current server is read once, when the dialog is created, so the title shows the
        // value from before any choice made in this dialog.
        builder.setTitle(getString(R.string.order_server_dialog_title, OrderKit.getInstance().getServer()))
                .setItems(servers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String server = servers[which];
                        OrderKit.getInstance().changeServer(server);
                        Toast.makeText(getActivity(), server, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(R.string.order_cancel, new DialogInterface.OnClickListener() {
                    // An empty listener still makes the button show, and pressing it only
                    // dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }
}
