/*
 * Shows a confirmation whose message, positive label, tag and optional extra come from the
 * fragment arguments. onCreate reads and checks them before onCreateDialog uses the two string
 * resource ids. The positive button passes the tag and extra to the ConfirmActionListener set
 * through setConfirmListener, while Cancel only cancels.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.ConfirmActionListener;

public class ConfirmationDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public static final String ARG_TAG = "confirm_tag";
	public static final String ARG_MSG = "confirm_message_id";
	public static final String ARG_POS = "confirm_positive_id";
	public static final String ARG_EXTRA = "confirm_extra";
	/**
	 * Both the default extra and the missing-value marker in getArgument, so a message or button
	 * id of -1 counts as absent.
	 */
	public static final int INVALID_EXTRA = -1;

	private ConfirmActionListener actionsListener;
	private String tag;
	private int messageId;
	private int positiveId;
	private int extra;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(getClass(), "getArguments() " + getArguments());
		tag = getTag(ARG_TAG);
		messageId = getArgument(ARG_MSG);
		positiveId = getArgument(ARG_POS);
		// The extra is optional: with no ARG_EXTRA it stays INVALID_EXTRA instead of throwing.
		extra = getArguments().getInt(ARG_EXTRA, INVALID_EXTRA);
	}

	public void setConfirmListener(ConfirmActionListener actionsListener) {
		this.actionsListener = actionsListener;
	}

	@Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
		// setCancelable here applies to the AlertDialog, not the fragment; passing this as both
		// button listeners routes each click to onClick.
		return new AlertDialog.Builder(getActivity())
				.setMessage(messageId)
				.setPositiveButton(positiveId, this)
				.setCancelable(false)
				.setNegativeButton(R.string.cancel, this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// setConfirmListener must have been called first; AlertDialog's default button
				// handling then closes the dialog.
				actionsListener.onConfirm(tag, extra);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.cancel();
				break;
		}
	}

	/**
	 * Throws IllegalArgumentException naming the key when the string is absent, so a missing tag
	 * fails already in onCreate.
	 */
	private String getTag(String key) {
		String tag = getArguments().getString(key);
		if (tag == null) throw new IllegalArgumentException("Dialog must contain argument: " + key);
		return tag;
	}

	private int getArgument(String key) {
		int arg = getArguments().getInt(key, INVALID_EXTRA);
		if (arg == INVALID_EXTRA) throw new IllegalArgumentException("Dialog must contain argument: " + key);
		return arg;
	}

}
