/*
 * Asks the server to send password reset instructions to an entered email or phone, then hands a
 * message back to the caller and closes. Submit rejects an empty field, shows progress, disables
 * the button and restarts loader 0, whose ResetPassLoader reads the field text when it is created.
 * onLoadFinished maps the answer to one of four messages and returns it with RESULT_OK under the
 * "DATA" extra.
 */
package ru.telledex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import ru.telledex.android.R;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.tasks.LoaderAnswer;
import ru.telledex.android.tasks.ResetPassLoader;

public class ResetPassActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<LoaderAnswer<DefaultMstAnswer>> {

    @Bind(R.id.reset_submit)
    Button button;
    @Bind(R.id.email_field)
    EditText emailField;
    @Bind(R.id.layout_email_field)
    TextInputLayout layoutEmailField;

    @Bind(R.id.progress)
    ProgressBar progress;

    public static final int RESET_PASS_CODE = 100;

    /**
     * Only a truly empty field is rejected, so whitespace-only input is sent to the server.
     */
    @OnClick(R.id.reset_submit) void onSubmit() {
        if (Strings.isNullOrEmpty(emailField.getText().toString())) {
            layoutEmailField.setError(getString(R.string.message_enter_email_or_phone));
        } else {
            progress.setVisibility(View.VISIBLE);
            button.setEnabled(false);
            button.setClickable(false);
            load();
        }
    }

    @OnTextChanged(R.id.email_field) void onEmailTextChanged() {
        // Clears the error as soon as the user edits the field, so it does not linger after a fix.
        layoutEmailField.setError(null);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        ButterKnife.bind(this);
    }

    private void load() {
        // restartLoader discards any earlier loader with id 0, so a new ResetPassLoader picks up
        // the current text. forceLoad asks the loader to start work immediately.
        getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
    }

    @Override protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void returnToLogin(@NonNull String message) {
        // Every outcome, including failure, is returned as RESULT_OK; the caller tells outcomes
        // apart only by the message.
        setResult(Activity.RESULT_OK, new Intent().putExtra("DATA", message));
        finish();
    }

    @Override public Loader<LoaderAnswer<DefaultMstAnswer>> onCreateLoader(int id, Bundle args) {
        return new ResetPassLoader(this, emailField.getText().toString());
    }

    /**
     * Mapping: no data, a failed load or a missing answer gives "try later"; isOk gives
     * "instructions sent"; the wrong email or phone statuses give "not registered"; the
     * login-format status gives "wrong format"; any other status gives "try later". Each branch
     * finishes the activity, so progress and the button are never reset here.
     */
    @Override public void onLoadFinished(Loader<LoaderAnswer<DefaultMstAnswer>> loader, LoaderAnswer<DefaultMstAnswer> data) {
        if (data == null || data.isFailed() || data.getAnswer() == null) {
            returnToLogin(getString(R.string.error_try_later));
        } else {
            if (data.getAnswer().isOk()) {
                returnToLogin(getString(R.string.instructions_sent));
            } else {
                if ("wrong email address".equals(data.getAnswer().getStatus()) || "wrong mobile phone".equals(data.getAnswer().getStatus())){
                    returnToLogin(getString(R.string.user_not_registered));
                } else if ("invalid :login field format".equals(data.getAnswer().getStatus())) {
                    returnToLogin(getString(R.string.wrong_login_format));
                } else {
                    returnToLogin(getString(R.string.error_try_later));
                }
            }
        }
    }

    /**
     * Nothing to release, since the answer is used once in onLoadFinished and never stored.
     */
    @Override public void onLoaderReset(Loader<LoaderAnswer<DefaultMstAnswer>> loader) {

    }
}
