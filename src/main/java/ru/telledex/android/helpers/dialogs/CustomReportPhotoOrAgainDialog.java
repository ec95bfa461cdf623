/*
 * Offers two choices after a report fails to download: keep only the photo or try the download
 * again. onCreate reads the Target from the arguments under target_extra and takes the target
 * fragment as the OnSchemaTryAgainListener. Choosing an item calls onConfirm with true for the
 * first and false for the second, passing the same Target.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.OnSchemaTryAgainListener;
import ru.telledex.android.models.Target;

public class CustomReportPhotoOrAgainDialog extends DialogFragment {

    OnSchemaTryAgainListener mListener;

    Target target;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        target = getArguments().getParcelable("target_extra");
        // The caller must set a target fragment that implements OnSchemaTryAgainListener; another
        // type throws ClassCastException here, and with none set mListener stays null.
        mListener = (OnSchemaTryAgainListener) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.couldnt_download_report)
                .setItems(new CharSequence[]{getActivity().getString(R.string.only_photo), getActivity().getString(R.string.try_download_again)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions follow the array order: 0 is the photo-only item, 1 is the
                        // retry item; choosing either also closes the list dialog.
                        switch (which) {
                            case 0:
                                mListener.onConfirm(true, target);
                                break;
                            case 1:
                                mListener.onConfirm(false, target);
                                break;
                        }
                    }
                });
        return builder.create();
    }
}
