/*
 * Asks the user to confirm the planogram download, then shows its progress and result. onOkClicked
 * swaps the content view for the progress view, finds or adds the retained
 * DownloadPlanogramsDataFragment by tag, registers itself as its display and starts loading.
 * Progress and completion come back through notifyProgress and notifyFinished. After recreation,
 * onCreateDialog restores the saved bar values and reattaches to the data fragment, and onDestroy
 * detaches so that late messages are dropped.
 */
package ru.telledex.android.helpers.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.telledex.android.R;
import ru.telledex.android.interfaces.OnCompleteListener;

public class DownloadPlanogramsDialogFragment extends DialogFragment {
    private static final String PROGRESS = "progress";
    private static final String PROGRESS_MAX = "progress_max";
    private static final String DATA_FRAGMENT_TAG = "data fragment";

    @Bind(R.id.progress_layout) View progressView;
    @Bind(R.id.content_layout) View contentView;

    @Bind(R.id.btn_cancel) Button btnCancel;
    @Bind(R.id.btn_cancel_download) Button btnCancelDownload;

    @Bind(R.id.loading_subtitle) TextView progressText;
    @Bind(R.id.progress_bar) ProgressBar progressBar;

    private DownloadPlanogramsDataFragment dataFragment;

    private OnCompleteListener<Boolean> onCompleteListener;

    @OnClick(R.id.btn_cancel)
    void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_cancel_download)
    void onCancelDownloadClicked() {
        if (dataFragment != null) {
            // Cancelling only sets a flag; the loader thread stops at its next loop check and may
            // still post a completion that reaches no dialog.
            dataFragment.cancel();
            dataFragment.setRetainInstance(false);
            getFragmentManager().beginTransaction().remove(dataFragment).commit();
        }

        if (onCompleteListener != null) {
            // The listener receives null here rather than true or false.
            onCompleteListener.onComplete(null);
        }

        dismiss();
    }

    @OnClick(R.id.btn_ok)
    void onOkClicked() {
        contentView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        // Reuses a data fragment kept from an earlier run, so pressing OK again restarts loading
        // in it instead of adding a second one.
        dataFragment = (DownloadPlanogramsDataFragment) getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
        if (dataFragment == null) {
            dataFragment = new DownloadPlanogramsDataFragment();
            getFragmentManager().beginTransaction().add(dataFragment, DATA_FRAGMENT_TAG).commit();
        }

        dataFragment.setDisplayFragment(this);
        dataFragment.load();
    }

    public void setOnCompleteListener(OnCompleteListener<Boolean> onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_planograms, null);

        // Binds the fields before they are used below; the views exist only after this inflate.
        ButterKnife.bind(this, view);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        if (savedInstanceState != null) {
            int progress = savedInstanceState.getInt(PROGRESS);
            int max = savedInstanceState.getInt(PROGRESS_MAX);

            progressBar.setMax(max);
            progressBar.setProgress(progress);

            progressText.setText(getString(R.string.message_planogram_downloading, progress, max));
        } else {
            // With no saved state, the text starts at 0 of 1 until the first progress message
            // arrives.
            progressText.setText(getString(R.string.message_planogram_downloading, 0, 1));
        }

        dataFragment = (DownloadPlanogramsDataFragment)
                getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
        if (dataFragment != null) {
            dataFragment.setDisplayFragment(this);
            // Only a thread that is still running switches back to the progress view; a finished
            // one leaves the confirmation content shown.
            if (dataFragment.isRunning()) {
                contentView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
        }

        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close this dialog, so it closes through its
        // buttons.
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateDialog can redraw the bar after recreation, before the next
        // progress message arrives.
        outState.putInt(PROGRESS, progressBar.getProgress());
        outState.putInt(PROGRESS_MAX, progressBar.getMax());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataFragment != null) {
            dataFragment.setDisplayFragment(null);
        }
    }

    void notifyFinished(int current, int total) {
        progressBar.setVisibility(View.INVISIBLE);

        // current is the number of images found in the disk cache; for example, 4 of 5 reports one
        // failure out of 5.
        if (current == total) {
            progressText.setText(getString(R.string.message_planograms_loaded, total, total));
            btnCancelDownload.setText(R.string.completed);
        } else {
            progressText.setText(getString(R.string.message_failed_to_load_planograms, total - current, total));
            btnCancelDownload.setText(R.string.close);
        }
    }

    void notifyProgress(int current, int total) {
        progressBar.setMax(total);
        progressBar.setProgress(current);

        // current is a zero-based index, so the text shows current + 1; for example, index 0 of 3
        // reads as 1 of 3.
        progressText.setText(getString(R.string.message_planogram_downloading, current + 1, total));
    }
}
