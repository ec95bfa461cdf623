/*
 * Prompts the user to update the app and reports the answer through a ConfirmReportSendListener.
 * showThisDialog creates a non-cancelable instance, stores the listener in a field and shows it
 * under the tag DialogSendReport; each button calls the listener, then cancels the dialog.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;

public class CheckVersionDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.message_update_from_google_play)
				.setPositiveButton(R.string.update, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmReportSendListener.sendYes();
						dialog.cancel();
					}
				})
				.setNegativeButton(R.string.later, new OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						confirmReportSendListener.sendNo();
						dialog.cancel();
					}
				});

		return builder.create();
	}

	/**
	 * Set only by showThisDialog, and both buttons call it.
	 */
	ConfirmReportSendListener confirmReportSendListener;
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		super.onDismiss(arg0);
	}

	public static void showThisDialog(FragmentManager fm,
			ConfirmReportSendListener confirmReportSendListener) {
		CheckVersionDialog checkVersionDialog = new CheckVersionDialog();
		// Back presses and outside touches do nothing, so the user must pick one of the two
		// buttons.
		checkVersionDialog.setCancelable(false);
		checkVersionDialog.confirmReportSendListener = confirmReportSendListener;

		// Any exception thrown by show is caught and dropped, and then no dialog appears.
		try {
			checkVersionDialog.show(fm, "DialogSendReport");
		} catch (Exception e) {
		}
	}	
}
