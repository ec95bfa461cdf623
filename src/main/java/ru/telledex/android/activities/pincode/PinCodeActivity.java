/*
 * Passes key, delete, forgot, cancel and back presses to PinCodePresenter and draws each
 * PinCodeUiModel it gets back through render. A presenter created in Mode.DEFAULT is kept across
 * recreations as the non-configuration instance, and attachView and detachView in onResume and
 * onPause keep it from rendering into a paused screen. render either ends the activity for a
 * result state or draws the title, dots, error and buttons for the input state. Logout runs on a
 * worker thread and reports back on the main thread.
 */
package ru.telledex.android.activities.pincode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ru.telledex.android.R;
import ru.telledex.android.activities.CloseAppActivity;
import ru.telledex.android.activities.pincode.PinCodeUiModel.InputState;
import ru.telledex.android.helpers.security.IPinStorage;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.providers.auth.Authorization;

/**
 * PIN screen: sets a new PIN (entered twice) or checks the stored one. It only draws the model of
 * PinCodePresenter and passes the key presses to it; the presenter survives configuration changes.
 */
public class PinCodeActivity extends AppCompatActivity implements PinCodeContract.PinCodeView {

    /**
     * How long the completed first PIN stays shown before the confirmation input starts.
     */
    private static final long SECOND_INPUT_DELAY_MILLIS = 300;

    private PinCodePresenter presenter;
    private IPinStorage pinStorage;

    private TextView titleView;
    private TextView dotsView;
    private TextView errorView;
    private View forgotButton;
    private View cancelButton;
    private View keypad;
    private View progress;

    public static Intent createIntent(Context context) {
        return new Intent(context, PinCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        titleView = findViewById(R.id.pin_title);
        dotsView = findViewById(R.id.pin_dots);
        errorView = findViewById(R.id.pin_error);
        forgotButton = findViewById(R.id.pin_forgot);
        cancelButton = findViewById(R.id.pin_cancel);
        keypad = findViewById(R.id.pin_keypad);
        progress = findViewById(R.id.progress);
        forgotButton.setOnClickListener(v -> presenter.forgetPin());
        cancelButton.setOnClickListener(v -> presenter.cancelPin());
        findViewById(R.id.pin_delete).setOnClickListener(v -> presenter.deletePinChar());

        pinStorage = SecurityStorageProvider.providePinStorage();
        // A retained presenter keeps the entered digits and its state; only a fresh start creates
        // a new one.
        presenter = (PinCodePresenter) getLastCustomNonConfigurationInstance();
        if (presenter == null) {
            presenter = new PinCodePresenter(Mode.DEFAULT, pinStorage, new PinCodeRepository());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    protected void onPause() {
        presenter.detachView();
        super.onPause();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly; the screen closes only when the presenter
        // sends a result state to render.
        presenter.interrupt();
    }

    /**
     * Click handler of the digit keys (android:onClick in the layout); the key text is the digit.
     */
    public void onDigitClick(View view) {
        presenter.handlePinCharInput(((TextView) view).getText().toString());
    }

    @Override
    public void render(PinCodeUiModel model) {
        // Each result state ends the screen and returns, so nothing is drawn on a finishing
        // activity; any other result state falls through to drawing the input.
        switch (model.getResultState()) {
            case OK:
                setResult(RESULT_OK);
                finish();
                return;
            case CLOSE_APP:
                CloseAppActivity.closeApp();
                finish();
                return;
            case GO_TO_LOGIN:
                Authorization.openLoginScreen();
                finish();
                return;
        }

        InputState state = model.getInputState();
        // Both check states show the entered PIN; the new-PIN states show either the first entry
        // or its confirmation.
        boolean check = state == InputState.CHECK || state == InputState.CHECK_IS_FAILED;
        String pin;
        if (check) {
            titleView.setText(R.string.pin_enter);
            pin = model.getPin();
        } else if (state == InputState.SECOND_NEW_INPUT) {
            titleView.setText(R.string.pin_repeat);
            pin = model.getNewPinConfirmation();
        } else {
            titleView.setText(getString(R.string.pin_new, model.getRequiredPinLength()));
            pin = model.getNewPin();
        }
        if (state == InputState.FIRST_NEW_INPUT_ENTERED) {
            // The full first PIN stays on screen for a moment before the confirmation starts.
            dotsView.postDelayed(presenter::transitToSecondNewInput, SECOND_INPUT_DELAY_MILLIS);
        }

        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < model.getRequiredPinLength(); i++) {
            // One filled dot for each entered digit, hollow up to the required length; for example
            // length 4 with "12" gives "● ● ○ ○ ".
            dots.append(i < pin.length() ? '●' : '○').append(' ');
        }
        dotsView.setText(dots);

        // A failure shows the attempt count in check states and a mismatch during confirmation; in
        // every other state the error is cleared even if the model flags a failure.
        if (model.wasFailedAttempt() && check) {
            errorView.setText(getString(R.string.pin_wrong, model.getAttemptCount()));
        } else if (model.wasFailedAttempt() && state == InputState.SECOND_NEW_INPUT) {
            errorView.setText(R.string.pin_mismatch);
        } else {
            errorView.setText(null);
        }

        // While logging out, forgot is hidden and the keypad goes invisible (keeping its space)
        // behind the progress; cancel appears only during confirmation.
        forgotButton.setVisibility(check && !model.isLoggingOut() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(state == InputState.SECOND_NEW_INPUT ? View.VISIBLE : View.GONE);
        keypad.setVisibility(model.isLoggingOut() ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(model.isLoggingOut() ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes the PIN and closes the session off the main thread, then tells the presenter. The
     * flag is true when the PIN has just been lost (not on a resumed logout), so the user is told.
     */
    @Override
    public void runAsyncLogout(boolean pinIsLost) {
        if (pinIsLost) {
            Toast.makeText(this, R.string.pin_lost, Toast.LENGTH_LONG).show();
        }
        // The thread uses local copies instead of the fields. The PIN is deleted before the
        // session is closed, and the presenter is told only after both, on the main thread.
        final PinCodePresenter presenter = this.presenter;
        final IPinStorage pinStorage = this.pinStorage;
        new Thread(() -> {
            pinStorage.deletePin();
            Authorization.close();
            runOnUiThread(presenter::onLogoutComplete);
        }).start();
    }
}
