/*
 * Asks the user to accept an agreement and reports the answer to the hosting activity. onAttach
 * casts the activity to ConfirmAgreementListener, and the dialog calls its confirm or decline.
 * Three text views in the inflated layout become links that open AgreementActivity on a bundled
 * asset page. Accept closes the dialog only when the checkbox is ticked; otherwise it reveals a
 * hint and stays open.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.telledex.android.R;
import ru.telledex.android.activities.AgreementActivity;

public class CheckAgreementDialog extends DialogFragment {

	ConfirmAgreementListener confirmAgreementListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time with a message naming the activity, so a host without the interface
		// breaks here rather than on the first button press.
		try {
			confirmAgreementListener = (ConfirmAgreementListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ConfirmAgreementListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_agreement, null);
		TextView agreement = (TextView) v.findViewById(R.id.agreementLink);
		TextView politic = (TextView) v.findViewById(R.id.politicLink);
		TextView condition = (TextView) v.findViewById(R.id.conditionLink);
		final TextView hint = (TextView) v.findViewById(R.id.agreeHint);
		final CheckBox agreeCheckBox = (CheckBox) v.findViewById(R.id.checkboxAgree);

		createLink(agreement, agreement.getText().toString(), "file:///android_asset/soglasie.html");
		createLink(politic, politic.getText().toString(), "file:///android_asset/politics.html");
		createLink(condition, condition.getText().toString(), "file:///android_asset/conditions.html");
		// The positive button gets a null listener because a builder listener always closes the
		// dialog; its real handler is attached in onShow so it can keep the dialog open.
		builder.setView(v)
				// Add action buttons
				.setPositiveButton(R.string.accept, null)
				.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Dismisses first, so decline runs after the fragment has begun closing.
						CheckAgreementDialog.this.dismiss();
						confirmAgreementListener.decline();
					}
				});

		final Dialog dialog = builder.create();
		// getButton returns the button only once the dialog is shown, which is why the click
		// handler is installed from the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (agreeCheckBox.isChecked()){
							confirmAgreementListener.confirm();
							dialog.dismiss();
						} else {
							hint.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
		return dialog;
	}

	/**
	 * Shows the title as a bold HTML link, but navigation comes from the click listener, which
	 * hands the url and title to AgreementActivity under the URL and TITLE keys.
	 */
	private void createLink(TextView textView, final String title, final String url) {
		textView.setText(Html.fromHtml("<b><a href='" + url + "'>" + title + "</a><b>"));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), AgreementActivity.class);
				Bundle b = new Bundle();
				b.putString("URL", url);
				b.putString("TITLE", title);
				intent.putExtras(b);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Implemented by the hosting activity: confirm follows Accept with the box ticked, decline
	 * follows Decline.
	 */
	public interface ConfirmAgreementListener {
		void confirm();
		void decline();
	}
}
