/*
 * Shows a message with an optional title and an OK button wired to a caller-supplied listener.
 * Callers fill the fields through setInstance or setListener before the dialog is shown; these are
 * plain fields, not arguments. setRetainInstance(true) keeps this same instance across
 * configuration changes so the fields persist. Subclasses add buttons by extending
 * getDialogBuilder.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;

public class SimpleInformationDialog extends DialogFragment {

	public SimpleInformationDialog() {
		super();
	}

	protected String dlgMessage;
	protected String dlgTitle;
	protected DialogInterface.OnClickListener onClickListener;

	/**
	 * The fields are read only when getDialogBuilder runs, so this must precede creation of the
	 * dialog.
	 */
	public void setInstance(String dlgMsg, DialogInterface.OnClickListener onClickListener) {
		this.dlgMessage = dlgMsg;
		this.onClickListener = onClickListener;
	}
	
	public void setInstance(String dlgMsg, String title, DialogInterface.OnClickListener onClickListener) {
	    setInstance(dlgMsg, onClickListener);
	    dlgTitle = title;
	    
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dlgBuilder = getDialogBuilder();
		return dlgBuilder.create();
	}

	protected AlertDialog.Builder getDialogBuilder() {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity())
				.setMessage(dlgMessage).setTitle(dlgTitle)
				.setPositiveButton(R.string.ok, onClickListener);
		return dlgBuilder;
	}

	public void setListener(DialogInterface.OnClickListener listener) {
		onClickListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without retention, a recreated fragment would come back with null message and listener,
		// since they are not saved in the arguments.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message stops the retained dialog's teardown during a configuration
		// change from triggering a dismissal that would remove the fragment.
		if (getDialog() != null && getRetainInstance()) {
	          getDialog().setDismissMessage(null);
	        }
	        super.onDestroyView();	
	}
	
	
}
