/*
 * Shows an alert whose message, title, positive-button label and listener come from a factory
 * method and live only in fields, not in arguments. newInstance fills the fields and
 * onCreateDialog reads them through getDialogBuilder. Because nothing is written to a Bundle,
 * onCreate retains the instance so the values survive a configuration change.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;

public class ActionOrCancelDialog extends DialogFragment {

	protected String dlgMessage;
	protected String actionBtnName;
	protected OnClickListener onClickListener;
	protected String dlgTitle;

	/**
	 * Fragment.instantiate creates the fragment with no arguments bundle, so setInstance is the
	 * only way these values reach it; call this before showing, since onCreateDialog reads the
	 * fields.
	 */
	public static ActionOrCancelDialog newInstance(Context context,
			String dlgMessage, String dlgTitle, String actionBtnName,
			OnClickListener onClickListener) {
		ActionOrCancelDialog actionOrCancelDialog = (ActionOrCancelDialog) Fragment
				.instantiate(context, ActionOrCancelDialog.class.getName());

		actionOrCancelDialog.setInstance(dlgMessage, dlgTitle, actionBtnName,
				onClickListener);

		return actionOrCancelDialog;
	}

	private void setInstance(String dlgMessage, String dlgTitle,
			String actionBtnName, OnClickListener onClickListener) {
		this.actionBtnName		= actionBtnName;
		this.dlgMessage			= dlgMessage;
		this.onClickListener	= onClickListener;
		this.dlgTitle			= dlgTitle;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return getDialogBuilder().create();
	}

	/**
	 * Protected so a subclass can add to the builder before create(); Cancel only dismisses this
	 * fragment and never calls onClickListener.
	 */
	protected AlertDialog.Builder getDialogBuilder() {
		return new AlertDialog.Builder(getActivity())
				.setMessage(dlgMessage)
				.setTitle(dlgTitle)
				.setPositiveButton(actionBtnName, onClickListener)
				.setNegativeButton(R.string.cancel,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActionOrCancelDialog.this.dismiss();
							}
						});
	}

	/**
	 * Affects only a dialog built after this call, because the builder takes the listener at build
	 * time.
	 */
	public void setListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without retention a rotation would recreate the fragment with null fields and build a
		// dialog with no message or title.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		// Clear the dismiss message so the retained dialog is not dismissed with its view
		if ((getDialog() != null) && getRetainInstance())
			getDialog().setDismissMessage(null);

		super.onDestroyView();
	}

}
