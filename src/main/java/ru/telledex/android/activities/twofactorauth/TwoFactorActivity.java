/*
 * Shows the screen where the user types a second authentication code, and hands every input to
 * TwoFactorPresenter, which decides what happens and calls back through TwoFactorView. onCreate
 * binds the views, builds the hint table, and either creates the presenter from the intent extras
 * or takes the one kept across a configuration change. onResume attaches the view before adding
 * the text watcher, and onPause removes the watcher before detaching, so text reaches the
 * presenter only while it holds a view. openLoginScreen and openSplashScreen start the next screen
 * and then finish this activity.
 */
package ru.telledex.android.activities.twofactorauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.SnackBarActivity;
import ru.telledex.android.activities.splashscreen.SplashActivity;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.dialogs.CheckVersionDialog;
import ru.telledex.android.helpers.dialogs.ConfirmReportSendListener;
import ru.telledex.android.helpers.dialogs.GoGooglePlayDialog;
import ru.telledex.android.providers.AppSchedulerProvider;
import ru.telledex.android.providers.auth.AuthInteractor;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.SecondFactorParams;

public class TwoFactorActivity extends SnackBarActivity implements TwoFactorView {
  /**
   * These extras keys are shared by createIntent and onCreate. The params travel as a JSON string,
   * not as a parcel.
   */
  private static final String EXTRA_USERNAME = "username";
  private static final String EXTRA_PASSWORD = "password";
  private static final String EXTRA_PARAMS = "factorParams";

  @Bind(android.R.id.content)
  View rootView;
  @Bind(R.id.toolbar)
  Toolbar toolbar;
  @Bind(R.id.factor_edit)
  EditText factorEditText;
  @Bind(R.id.factor_edit_underline)
  View factorUnderline;
  @Bind(R.id.input_hint_text)
  TextView hintTextView;
  @Bind(R.id.progress)
  ProgressBar progressView;
  @Bind(R.id.request_factor_countdown)
  TextView requestFactorCountdownTextView;
  @Bind(R.id.request_factor)
  View requestFactorView;
  @BindColor((R.color.two_fa_info_hint))
  int infoHintColor;
  @BindColor(R.color.two_fa_error_hint)
  int errorHintColor;
  @BindColor(R.color.primary_color)
  int focusedFactorUnderlineColor;
  @BindColor(R.color.grey_light)
  int unfocusedFactorUnderlineColor;
  @BindString(R.string.twofa_request_factor_after)
  String requestFactorAfterMsg;
  @BindString(R.string.auth)
  String titleText;
  @BindString(R.string.twofa_factor_hint)
  String factorHint;

  private TwoFactorPresenter presenter;
  /**
   * Maps each hint the presenter can show to its message text and colour. It is filled once in
   * onCreate.
   */
  private Map<TwoFactorPresenter.InputHint, Pair<String, Integer>> hintToRes;

  /**
   * Builds the start intent with NEW_TASK and CLEAR_TASK, so the screen opens in a fresh task with
   * no earlier activities beneath it. The params are serialised with the app's Gson so that
   * onCreate can read them back with the same instance.
   */
  public static Intent createIntent(Context context, SecondFactorParams secondFactorParams, String username, String password) {
    return new Intent(context, TwoFactorActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .putExtra(EXTRA_USERNAME, username)
        .putExtra(EXTRA_PASSWORD, password)
        .putExtra(EXTRA_PARAMS, App.gson().toJson(secondFactorParams));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_two_factor_auth);
    ButterKnife.bind(this);
    // This must run after ButterKnife.bind, because the colours it stores are the bound colour
    // fields, which hold only their default value before binding.
    fillHintResources();
    toolbar.setTitle(titleText);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // A non-null instance is the presenter returned by onRetainCustomNonConfigurationInstance
    // before a configuration change. Reusing it means a running login or code request, and the
    // entered state, survive instead of restarting.
    Object configurationInstance = getLastCustomNonConfigurationInstance();
    if (configurationInstance == null) {
      Bundle args = getIntent().getExtras();
      // System::currentTimeMillis serves as the TimeProvider, which the presenter uses to measure
      // the repeat-request timeout.
      presenter = new TwoFactorPresenter(args.getString(EXTRA_USERNAME), args.getString(EXTRA_PASSWORD),
          App.gson().fromJson(args.getString(EXTRA_PARAMS), SecondFactorParams.class),
          AuthInteractor.getInstance(), AppSchedulerProvider.getInstance(),
          System::currentTimeMillis, App.gson(), App.logger());
    } else {
      presenter = (TwoFactorPresenter) configurationInstance;
    }

    setUpFactorEditText();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Attaching first lets the presenter push the stored code through setFactor while no watcher
    // is registered, so that setText does not come back as new input.
    presenter.attachView(this);
    factorEditText.addTextChangedListener(textWatcher);
  }

  @Override
  protected void onPause() {
    // The watcher is removed before detaching, so edits made while the presenter has no view never
    // reach it.
    factorEditText.removeTextChangedListener(textWatcher);
    presenter.detachView();
    super.onPause();
  }

  @Override
  public boolean onSupportNavigateUp() {
    // The toolbar up arrow behaves like back, which the presenter turns into a return to the login
    // screen. Returning false reports that no up navigation was done here.
    onBackPressed();
    return false;
  }

  @Override
  public void onBackPressed() {
    // super is not called, so the system never just pops this activity; leaving always goes
    // through the presenter.
    presenter.onBackPressed();
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    return presenter;
  }

  @OnClick(R.id.request_factor)
  void onRequestFactorClick() {
    presenter.requestNewFactor();
  }

  @Override
  public void setFactor(final String factor) {
    // setText is skipped when the field already holds the code, ignoring case, so the cursor is
    // not reset. After a set, the cursor moves to the end of the text.
    if (!factorEditText.getText().toString().equalsIgnoreCase(factor)) {
      factorEditText.setText(factor);
      factorEditText.setSelection(factor.length());
    }
    // Runs in both branches so the placeholder always matches whether the field is empty.
    tuneFactorEditText();
  }

  @Override
  public void setInputHint(TwoFactorPresenter.InputHint inputHint) {
    // All five InputHint values are mapped in fillHintResources, so a null pair here means a null
    // hint. INVISIBLE hides the text while keeping its layout space.
    final Pair<String, Integer> hintPair = hintToRes.get(inputHint);
    if (hintPair == null) {
      hintTextView.setVisibility(View.INVISIBLE);
    } else {
      hintTextView.setVisibility(View.VISIBLE);
      hintTextView.setText(hintPair.first);
      hintTextView.setTextColor(hintPair.second);
    }
  }

  @Override
  public void enableRepeatRequest() {
    requestFactorCountdownTextView.setVisibility(View.INVISIBLE);
    requestFactorView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showRepeatRequestCountdown(int seconds) {
    requestFactorView.setVisibility(View.INVISIBLE);
    requestFactorCountdownTextView.setVisibility(View.VISIBLE);
    // The message is a format string filled with the remaining seconds, for example 30 when thirty
    // seconds are left.
    requestFactorCountdownTextView.setText(String.format(requestFactorAfterMsg, seconds));
  }

  @Override
  public void showProgress(boolean showProgress) {
    // While a request runs, the field and the repeat button are disabled and the keyboard is
    // hidden. Afterwards focus is requested again, and the keyboard is shown only if the field
    // actually took focus.
    if (showProgress) {
      hideKeyboard();
      progressView.setVisibility(View.VISIBLE);
      factorEditText.setEnabled(false);
      factorEditText.setFocusable(false);
      requestFactorView.setEnabled(false);
    } else {
      progressView.setVisibility(View.INVISIBLE);
      factorEditText.setEnabled(true);
      // setFocusable(false) above also clears touch-mode focusability, so that is restored here
      // before requestFocus can succeed.
      factorEditText.setFocusableInTouchMode(true);
      if (factorEditText.requestFocus()) {
        KeyboardHelper.showKeyboard(this, factorEditText);
      }
      requestFactorView.setEnabled(true);
    }
  }

  @Override
  public void showAccessForbiddenError() {
    showSnackBarMessage(R.string.illegal_access);
  }

  @Override
  public void showUnknownError() {
    showSnackBarMessage(R.string.wtf_error);
  }

  @Override
  public void showForceUpdateDialog() {
    // The dialog's yes and no answers go back to the presenter, which either opens the store and
    // closes, or only closes.
    CheckVersionDialog.showThisDialog(getSupportFragmentManager(), new ConfirmReportSendListener() {
      @Override
      public void sendYes() {
        presenter.onForceUpdateClickYes();
      }

      @Override
      public void sendNo() {
        presenter.onForceUpdateClickNo();
      }
    });
  }

  @Override
  public void showNeedOtherAppDialog(int exceptionType) {
    GoGooglePlayDialog.showThisDialog(getSupportFragmentManager(), exceptionType);
  }

  @Override
  public void showGooglePlay(int packResId) {
    Authorization.showGooglePlay(this, packResId);
  }

  @Override
  public void openLoginScreen() {
    // The activity is finished after opening login, so back does not return to the code screen.
    Authorization.openLoginScreen();
    finish();
  }

  @Override
  public void openSplashScreen() {
    SplashActivity.startThisActivity(this);
    finish();
  }

  @Override
  public void close() {
    finish();
  }

  private void setUpFactorEditText() {
    factorEditText.setOnEditorActionListener((v, actionId, event) -> {
      // Only the Done action submits the typed text, and the presenter still ignores it unless it
      // is long enough and input is allowed. Other actions return false so the platform handles
      // them.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        presenter.setFactor(v.getText().toString());
        return true;
      } else {
        return false;
      }
    });

    factorEditText.setOnFocusChangeListener((v, hasFocus) -> {
      // The underline colour follows focus: primary when focused, light grey otherwise.
      factorUnderline.setBackgroundColor(hasFocus ? focusedFactorUnderlineColor : unfocusedFactorUnderlineColor);
    });

    // Gives the field initial focus so the user can type at once.
    factorEditText.requestFocus();
  }

  private void tuneFactorEditText() {
    // Shows the placeholder only while the field is empty and clears it otherwise.
    if (factorEditText.getText().toString().isEmpty()) {
      factorEditText.setHint(R.string.twofa_factor_hint);
    } else {
      factorEditText.setHint("");
    }
  }

  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Every edit sends the full current text, and the presenter starts login once the text
      // reaches the code length.
      presenter.setFactor(editable.toString());
      tuneFactorEditText();
    }
  };

  private void fillHintResources() {
    hintToRes = new HashMap<>();
    addHintRes(hintToRes, TwoFactorPresenter.InputHint.READY_FOR_INPUT, R.string.twofa_input_hint_ready, infoHintColor);
    addHintRes(hintToRes, TwoFactorPresenter.InputHint.WRONG_FACTOR, R.string.twofa_input_hint_wrong_factor, errorHintColor);
    addHintRes(hintToRes, TwoFactorPresenter.InputHint.EXPIRED_FACTOR, R.string.twofa_input_hint_expired_factor, errorHintColor);
    addHintRes(hintToRes, TwoFactorPresenter.InputHint.NO_MORE_CHECKS, R.string.twofa_input_hint_no_more_checks, errorHintColor);
    addHintRes(hintToRes, TwoFactorPresenter.InputHint.WRONG_CREDENTIALS, R.string.twofa_input_hint_wrong_credentials, errorHintColor);
  }

  private void addHintRes(Map<TwoFactorPresenter.InputHint, Pair<String, Integer>> map, TwoFactorPresenter.InputHint hint, int hintRes, int colorRes) {
    // The message id is resolved to a string now, while the colour is already a resolved value
    // from binding.
    map.put(hint, Pair.create(getString(hintRes), colorRes));
  }

  private void hideKeyboard() {
    KeyboardHelper.hideKeyboard(this, getCurrentFocus());
  }
}
