/*
 * Asks the user whether to make a photo-only report or fill a full report, and returns the choice
 * to the fragment that opened it. onCreate reads the visit and target Parcelables from the
 * arguments under "VISIT" and "target_extra". onAttach takes the listener from getTargetFragment,
 * so the caller must set a target fragment implementing PhotoReportChooseListener before showing.
 * A click hands the flag plus both objects straight back.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.telledex.android.R;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

public class PhotoReportChooseDialog extends DialogFragment {

    PhotoReportChooseListener mListener;
    public interface PhotoReportChooseListener{
        /**
         * Pressed is true for the photo-only option and false for the full report.
         */
        void onPhotoReport(boolean Pressed, IVisit report, ITarget target);
    }

    IVisit report;
    ITarget target;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        report = (IVisit) getArguments().getParcelable("VISIT");
        target = (ITarget) getArguments().getParcelable("target_extra");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null target fragment casts without error and leaves mListener null. A non-null target
        // that lacks the interface gets its ClassCastException replaced by one with an explanatory
        // message.
        try {
            mListener = (PhotoReportChooseListener)getTargetFragment();

        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement PhotoReportChooseListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String[] options = new String[] { getActivity().getString(R.string.only_photo),
                getActivity().getString(R.string.fill_report)};
        builder.setTitle(R.string.choose_report_type)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in options, so 0 is only_photo and passes true, and 1
                        // is fill_report and passes false.
                        switch (which) {
                            case 0:
                                mListener.onPhotoReport(true, report, target);
                                break;
                            case 1:
                                mListener.onPhotoReport(false, report, target);
                                break;
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }


}
