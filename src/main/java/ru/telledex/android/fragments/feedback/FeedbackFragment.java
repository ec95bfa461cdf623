/*
 * Collects a name, phone and comment and hands them to a FeedbackPresenter, acting as the view it
 * drives. onCreate builds the presenter with a local broadcast manager filtered to progress,
 * success and error actions, a receiver and a send use case. Lifecycle calls are then forwarded in
 * order: onViewCreated, start, stop, onViewDestroyed. The send menu item follows whether the name
 * and phone are filled, and it is disabled while progress shows. Errors open a retry dialog whose
 * button sends the current field contents again.
 */
package ru.telledex.android.fragments.feedback;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnTextChanged;

import java.util.Locale;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.fragments.MstFragment;
import ru.telledex.android.helpers.FeedbackErrorMessages;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.dialogs.SimpleInformationDialog;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.usecase.SendFeedbackUseCase;

/**
 * Fragment for composing and sending user feedback.
 */
public class FeedbackFragment extends MstFragment implements FeedbackContract.View {
    private Menu mMenuFeedback;
    private FeedbackContract.Presenter mPresenter;
    private SendingFeedbackErrorDialog mSendingErrorDialog;
    private SimpleInformationDialog mSendingSuccessDialog;

    @Bind(R.id.send_feedback_progress)
    ProgressBar mProgressBar;
    @Bind(R.id.et_name)
    EditText metName;
    @Bind(R.id.et_phone)
    EditText metPhone;
    @Bind(R.id.et_comment)
    EditText metComment;
    @Bind(R.id.progress_layout)
    View mProgressLayout;
    @Bind(R.id.tv_progress)
    TextView mtvProgress;
    @Bind(R.id.feedback_layout)
    View mFeedbackLayout;

    /**
     * A retry rereads the fields, so edits made since the failure are sent too.
     */
    private DialogInterface.OnClickListener mOnRepeatSendingListener = (dialog, which) -> sendFeedback();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Both dialogs are built once for each fragment instance and shown again on each result.
        mSendingErrorDialog = SendingFeedbackErrorDialog.newInstance(getActivity(), getString(R.string.feedback_send_error), getString(R.string.retry_sending), mOnRepeatSendingListener);
        mSendingSuccessDialog = new SimpleInformationDialog();
        mSendingSuccessDialog.setInstance(getString(R.string.feedback_send_success), getString(R.string.completed), null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_progress");
        intentFilter.addAction("action_success");
        intentFilter.addAction("action_error");
        // The presenter must be set here, before onViewCreated, because all later lifecycle
        // methods call mPresenter without a null check.
        setPresenter(new FeedbackPresenter(this, LocalBroadcastManager.getInstance(getActivity()), intentFilter, new SendFeedbackReceiver(), new SendFeedbackUseCase()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPresenter.onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();

        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        mPresenter.stop();
    }

    @Override
    public void onDestroyView() {
        // The presenter is told about the teardown before the superclass destroys the view.
        mPresenter.onViewDestroyed();

        super.onDestroyView();
    }

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnTextChanged(R.id.et_name)
    void onNameChanged() {
        checkRequiredFields();
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneChanged() {
        checkRequiredFields();
    }

    @Override
    public void showProgress(int percent) {
        // Sending is disabled while progress shows. A value of zero or below shows the preparing
        // text, and a positive value is formatted into the progress string, so 40 puts 40 into it.
        setButtonSendState(false);
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(percent);
        if (percent > 0) {
            mtvProgress.setText(String.format(Locale.getDefault(), getString(R.string.send_feedback_progress), percent));
        } else {
            mtvProgress.setText(R.string.preparing);
        }
    }

    @Override
    public void hideProgress() {
        mProgressLayout.setVisibility(View.GONE);
        setButtonSendState(true);
    }

    @Override
    public void showFloatingSuccess() {
        // Uses the application-wide instance rather than this fragment's context.
        Toast.makeText(App.getInstance(), R.string.feedback_send_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSuccess() {
        mSendingSuccessDialog.show(getFragmentManager(), "feedback_success");
    }

    @Override
    public void showError(Exception error) {
        // The dialog title is set from the exception before the dialog is shown.
        mSendingErrorDialog.setTitle(FeedbackErrorMessages.getReasonMessage(getContext(), error));
        mSendingErrorDialog.show(getFragmentManager(), "feedback_error");
    }

    @Override
    public void showFloatingError(Exception error) {
        Toast.makeText(App.getInstance(), FeedbackErrorMessages.getFullMessage(getContext(), error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void clearData() {
        // Clearing the name and phone fires their watchers, which recheck the fields and disable
        // sending.
        metComment.getText().clear();
        metPhone.getText().clear();
        metName.getText().clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feedback, menu);
        // The menu is kept so that later checks can toggle the send item. Until this runs,
        // setButtonSendState does nothing.
        mMenuFeedback = menu;
        checkRequiredFields();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_send_feedback) {
            // Clears focus and hides the keyboard before the fields are read.
            clearFocus(getActivity().getCurrentFocus());
            sendFeedback();
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        mPresenter.sendFeedback(getActivity(), new Feedback(metName.getText().toString(), metPhone.getText().toString(), metComment.getText().toString()));
    }

    private void checkRequiredFields() {
        // Only the name and phone are checked, so the comment field never affects whether sending
        // is enabled.
        boolean ready = !Strings.containsNullOrEmpty(metName.getText().toString(), metPhone.getText().toString());
        setButtonSendState(ready);
    }

    private void setButtonSendState(boolean enabled) {
        // Does nothing until the menu exists and contains the send item.
        if (mMenuFeedback != null && mMenuFeedback.findItem(R.id.item_send_feedback) != null) {
            mMenuFeedback.findItem(R.id.item_send_feedback).setEnabled(enabled);
        }
    }

    private void clearFocus(View view) {
        if (view != null && view.hasFocus()) {
            KeyboardHelper.hideKeyboard(getActivity(), view);
            view.clearFocus();
        }
    }
}
