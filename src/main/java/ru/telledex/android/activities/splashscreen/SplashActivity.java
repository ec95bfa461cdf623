/*
 * Hosts the startup screen and acts as the view for the splash presenter, which makes the flow
 * decisions while this activity carries them out: opening screens and dialogs, starting background
 * services and requesting a location settings check. Two local broadcasts, location settings and
 * re-encoded data, are forwarded to the presenter. Results of launched screens return through
 * onActivityResult and are routed by request code. A waiting-for-result flag lives in the
 * presenter and is saved with the instance state, so a recreated activity does not restart the
 * flow while a PIN or tutorial screen is still open.
 */
package ru.telledex.android.activities.splashscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.location.LocationSettingsStates;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.MainActivity;
import ru.telledex.android.activities.TutorActivity;
import ru.telledex.android.activities.pincode.PinCodeActivity;
import ru.telledex.android.helpers.dialogs.CheckAgreementDialog;
import ru.telledex.android.helpers.dialogs.CheckVersionDialog;
import ru.telledex.android.helpers.dialogs.ConfirmReportSendListener;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.service.NetworkService;

public class SplashActivity extends AppCompatActivity
        implements SplashContract.View, CheckAgreementDialog.ConfirmAgreementListener, ConfirmReportSendListener {

    /**
     * Request code matched in onActivityResult to tell the PIN screen's result apart from the
     * others.
     */
    private static final int PIN_REQUEST_CODE = 222;

    public static final String EXTRA_WAITING_FOR_RESULT = "waiting_for_result";
    /**
     * Preferences key the repository reads as the forced-update flag; it is reset to false
     * whenever the stored app version changes.
     */
    public static final String APP_UPDATE_REQUIRED = "server_min_app_version";

    private LocalBroadcastManager localBroadcastManager;

    public static void startThisActivity(Context context) {
        // Clearing the task makes the splash screen the only activity, so the startup flow runs
        // from scratch.
        context.startActivity(new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void startThisActivity(Context context, String newIntentAction) {
        // Same as above, but the action is kept on the intent and later copied onto the main
        // screen's intent.
        context.startActivity(new Intent(context, SplashActivity.class).setAction(newIntentAction).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private SplashContract.Presenter splashPresenter;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null string would throw, so intents without an action are ignored.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ru.telledex.android.mstlocationapi.settings":
                        // The location settings arrive under the DATA extra; handing them over
                        // also moves the flow on to the update check and session lookup.
                        splashPresenter.setLocationSettingsStates(intent.<LocationSettingsStates>getParcelableExtra("DATA"));
                        break;
                    case "broadcast.data_reencoded":
                        splashPresenter.onDataReEncoded();
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("ru.telledex.android.mstlocationapi.settings"));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("broadcast.data_reencoded"));

        // The presenter's constructor already registers itself through setPresenter, so this call
        // assigns the same instance again.
        setPresenter(new SplashPresenter(this, SecurityStorageProvider.provideKeyStorage(), App.network(), new SplashRepository()));
        // Restoring the flag makes start() return early when the activity is recreated while a
        // launched screen is still pending; a fresh launch clears it.
        if (savedInstanceState != null) {
            splashPresenter.setWaitingForResult(savedInstanceState.getBoolean(EXTRA_WAITING_FOR_RESULT));
        } else {
            splashPresenter.setWaitingForResult(false);
        }
        splashPresenter.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_WAITING_FOR_RESULT, splashPresenter.isWaitingForResult());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the presenter cancels its background tasks, so their results are not delivered
        // to this destroyed view.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        splashPresenter.stop();
    }

    @Override
    public void startSendAgreementService() {
        App.getInstance().startService(new Intent(App.getInstance(), NetworkService.class).setAction("service.send_agreement"));
    }

    @Override
    public void showLoginScreen() {
        Authorization.openLoginScreen();
    }

    @Override
    public void showPinScreen() {
        // The flag is set before launching, so a state save during the PIN screen records it.
        splashPresenter.setWaitingForResult(true);
        startActivityForResult(PinCodeActivity.createIntent(this), PIN_REQUEST_CODE);
    }

    @Override
    public void showMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(getIntent().getAction());
        // The location states may be null if none were set; they travel under the same DATA key
        // the broadcast uses.
        intent.putExtra("DATA", splashPresenter.getLocationSettingStates());
        startActivity(intent);
    }

    @Override
    public void showAgreement() {
        CheckAgreementDialog dialog = new CheckAgreementDialog();
        // Not cancelable, so the dialog can only be left through confirm() or decline().
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "DialogSendReport");
    }

    @Override
    public void showNeedForceUpdate() {
        CheckVersionDialog.showThisDialog(getSupportFragmentManager(), this);
    }

    @Override
    public void showTutorialScreen() {
        splashPresenter.setWaitingForResult(true);
        // Request code 100 routes the result to onTutorialShowed, whatever the result code is.
        startActivityForResult(new Intent(this, TutorActivity.class), 100);
    }

    @Override
    public void checkLocationSettings() {
        App.getLocationApi().checkSettings(this);
    }

    @Override
    public void goToGooglePlay() {
        Authorization.showGooglePlay(this, Authorization.getAppPackageResId());
    }

    @Override
    public void startReEncodeService() {
        App.getInstance().startService(new Intent(App.getInstance(), NetworkService.class).setAction("service.reencode_data"));
    }

    @Override
    public void sendYes() {
        splashPresenter.onForceUpdateClickedYes();
    }

    @Override
    public void sendNo() {
        splashPresenter.onForceUpdateClickedNo();
    }

    @Override
    public void confirm() {
        splashPresenter.onAgreementConfirm();
    }

    @Override
    public void decline() {
        splashPresenter.onAgreementDecline();
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        this.splashPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result ends the wait, whatever the request code.
        splashPresenter.setWaitingForResult(false);
        switch(requestCode) {
            case 100:
                splashPresenter.onTutorialShowed();
                break;
            case PIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    splashPresenter.onPinCorrect();
                } else {
                    // A PIN screen closed without success ends the app start here.
                    finish();
                }
                break;
            case 10087:
                // Only RESULT_OK counts as available; any other result makes the presenter finish
                // this screen.
                splashPresenter.onPlayServicesAvailability(resultCode == RESULT_OK);
                break;
            case 10057:
                LocationSettingsStates states = splashPresenter.getLocationSettingStates();
                // Without result data the current states are kept, but they are still passed on so
                // the flow continues.
                if (data != null) {
                    states = LocationSettingsStates.fromIntent(data);
                }
                splashPresenter.setLocationSettingsStates(states);
                break;
        }
    }
}
