/*
 * Collects a username and password, checks locally that neither is empty, and asks NetworkService
 * to open a session; the answer comes back only as a local broadcast to the receiver field. The
 * receiver leads to one of three outcomes: the two-factor screen, an error shown by showError, or
 * the splash screen. Progress and the disabled button follow
 * AbstractNetworkService.isAuthInProgress, which login also checks so that a second tap cannot
 * send a second request. The receiver stays registered from onCreate to onDestroy, so an answer
 * that arrives while the screen is stopped is still handled.
 */
package ru.telledex.android.activities.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.NeedOtherAppException;
import ru.telledex.android.activities.ResetPassActivity;
import ru.telledex.android.activities.SnackBarActivity;
import ru.telledex.android.activities.splashscreen.SplashActivity;
import ru.telledex.android.activities.twofactorauth.TwoFactorActivity;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.dialogs.CheckVersionDialog;
import ru.telledex.android.helpers.dialogs.ConfirmReportSendListener;
import ru.telledex.android.helpers.dialogs.GoGooglePlayDialog;
import ru.telledex.android.providers.AppUpdateExistException;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.SecondFactorParams;
import ru.telledex.android.providers.auth.errors.AccessForbiddenException;
import ru.telledex.android.providers.auth.errors.InvalidCredentialsException;
import ru.telledex.android.service.AbstractNetworkService;
import ru.telledex.android.service.NetworkService;

/**
 * Login with login and password; the session is opened by NetworkService, which answers with a
 * local broadcast. The intent action is passed on to the splash screen after a successful login.
 */
public class LoginActivity extends SnackBarActivity {

    /**
     * The layouts carry the per-field "required" errors; the edits carry the text that is sent.
     */
    private TextInputLayout loginLayout;
    private TextInputLayout passwordLayout;
    private EditText loginEdit;
    private EditText passwordEdit;
    /**
     * loginButton and progress are always switched together by showProgress.
     */
    private View loginButton;
    private View progress;

    /**
     * Kept so that onDestroy can unregister the receiver that onCreate registered.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Started from the application context too, so the intent opens a new, cleared task.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.auth);
        setSupportActionBar(toolbar);
        loginLayout = findViewById(R.id.login_layout);
        passwordLayout = findViewById(R.id.password_layout);
        loginEdit = findViewById(R.id.login_edit);
        passwordEdit = findViewById(R.id.password_edit);
        loginButton = findViewById(R.id.login_button);
        progress = findViewById(R.id.progress);

        // Only on first creation; after a recreation the field restores its own text, which the
        // user may have edited and which must not be overwritten by the stored username.
        if (savedInstanceState == null) {
            loginEdit.setText(Authorization.getCurrentUsername());
        }
        loginButton.setOnClickListener(v -> login());
        // Only the keyboard's Done action submits; returning false for other actions lets the
        // editor handle them as usual.
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            login();
            return true;
        });
        // The reset screen's outcome comes back through onActivityResult under the same request
        // code.
        findViewById(R.id.forgot_pass).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ResetPassActivity.class), ResetPassActivity.RESET_PASS_CODE));

        // A login started before a recreation is still running in the service.
        showProgress(AbstractNetworkService.isAuthInProgress());

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Both actions go to the one receiver; a failed login also arrives under the
        // session-opened action, told apart by its "DATA" extra.
        IntentFilter filter = new IntentFilter(AbstractNetworkService.BROADCAST_SESSION_OPENED);
        filter.addAction(AbstractNetworkService.BROADCAST_SECOND_FACTOR_AUTH_REQUIRED);
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Without this the manager would keep a reference to the receiver, and with it to this
        // finished activity.
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset screen's message is in the "DATA" extra; a cancelled return or a return
        // without data shows nothing.
        if (requestCode == ResetPassActivity.RESET_PASS_CODE && resultCode == RESULT_OK && data != null) {
            showSnackBarMessage(data.getStringExtra("DATA"));
        }
    }

    private void login() {
        if (AbstractNetworkService.isAuthInProgress()) {
            return;
        }
        // The username is trimmed and the password is not, so a username of only spaces counts as
        // empty while spaces in a password are kept.
        String username = loginEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Both errors are set or cleared with null before the check, so every empty field is
        // marked at once and an old error disappears once its field is filled.
        loginLayout.setError(username.isEmpty() ? getString(R.string.login_field_required) : null);
        passwordLayout.setError(password.isEmpty() ? getString(R.string.login_field_required) : null);
        if (username.isEmpty() || password.isEmpty()) {
            return;
        }
        KeyboardHelper.hideKeyboard(this, getCurrentFocus());
        // Progress is hidden again only by the receiver, when any answer arrives.
        showProgress(true);
        startService(new Intent(this, NetworkService.class)
                .setAction(AbstractNetworkService.ACTION_SESSION_OPEN)
                .putExtra(AbstractNetworkService.EXTRA_USERNAME, username)
                .putExtra(AbstractNetworkService.EXTRA_PASSWORD, password));
    }

    private void showProgress(boolean show) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift.
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        loginButton.setEnabled(!show);
    }

    private void showError(Exception error) {
        // Wrong credentials clear only the password, so the same username can be tried again.
        if (error instanceof InvalidCredentialsException) {
            passwordEdit.setText("");
            showSnackBarMessage(R.string.login_wrong_credentials);
        } else if (error instanceof NeedOtherAppException) {
            GoGooglePlayDialog.showThisDialog(getSupportFragmentManager(), ((NeedOtherAppException) error).getExceptionType());
        } else if (error instanceof AccessForbiddenException) {
            showSnackBarMessage(R.string.illegal_access);
        } else if (error instanceof AppUpdateExistException) {
            // Both choices close this screen; "yes" first opens the store page for the package
            // from Authorization.getAppPackageResId.
            CheckVersionDialog.showThisDialog(getSupportFragmentManager(), new ConfirmReportSendListener() {
                @Override
                public void sendYes() {
                    Authorization.showGooglePlay(LoginActivity.this, Authorization.getAppPackageResId());
                    finish();
                }

                @Override
                public void sendNo() {
                    finish();
                }
            });
        } else if (error instanceof UnknownHostException || error instanceof SocketTimeoutException) {
            showSnackBarMessage(R.string.connection_error);
        } else {
            showSnackBarMessage(R.string.wtf_error);
        }
    }

    /**
     * Any answer ends the wait, so progress is hidden first. For the second factor, the parameters
     * JSON is parsed with the app's Gson and the username and password are passed on for the next
     * screen, then this screen closes. Otherwise a "DATA" extra holds the serialized failure, and
     * without one the session is open.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showProgress(false);
            if (AbstractNetworkService.BROADCAST_SECOND_FACTOR_AUTH_REQUIRED.equals(intent.getAction())) {
                startActivity(TwoFactorActivity.createIntent(LoginActivity.this,
                        App.gson().fromJson(intent.getStringExtra(AbstractNetworkService.EXTRA_SECOND_FACTOR_PARAMS), SecondFactorParams.class),
                        intent.getStringExtra(AbstractNetworkService.EXTRA_USERNAME),
                        intent.getStringExtra(AbstractNetworkService.EXTRA_PASSWORD)));
                finish();
            } else if (intent.hasExtra("DATA")) {
                showError((Exception) intent.getSerializableExtra("DATA"));
            } else {
                // The action this activity was started with is handed to the splash screen.
                SplashActivity.startThisActivity(LoginActivity.this, getIntent().getAction());
                finish();
            }
        }
    };
}
