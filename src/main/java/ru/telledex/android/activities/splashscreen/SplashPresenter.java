/*
 * Drives the startup sequence on behalf of the splash view. start() removes an old log directory
 * and asks the view for a location check. Once the settings come back, either a forced update is
 * offered or the cached session is loaded in the background, which leads to login, the agreement
 * dialog or the PIN screen. After a correct PIN the stored and server key versions are compared;
 * on a mismatch the new key is fetched in the background and re-encoding is started, and its
 * completion returns through onDataReEncoded. The PIN path then ends at showNextScreen, which
 * picks the tutorial or the main screen.
 */
package ru.telledex.android.activities.splashscreen;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsStates;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.security.IKeyStorage;
import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.models.json.security.EncryptionKeyAnswer;

public class SplashPresenter implements SplashContract.Presenter {

    private final SplashContract.View splashView;
    private final IKeyStorage securityStorage;
    private final IFetcherFactory network;

    private final SplashContract.ISplashRepository mSplashRepository;

    private SessionAsyncTask sessionAsyncTask;
    private SecretKeyAsyncTask secretKeyAsyncTask;

    private LocationSettingsStates locationSettings;

    private boolean isWaitingForResult;

    public SplashPresenter(@NonNull SplashContract.View splashView,
                           @NonNull IKeyStorage securityStorage,
                           @NonNull IFetcherFactory network,
                           @NonNull SplashContract.ISplashRepository splashRepository) {
        this.securityStorage = securityStorage;
        this.splashView = splashView;
        this.network = network;
        this.mSplashRepository = splashRepository;
        // Registering with the view here means the view holds this presenter as soon as it is
        // constructed.
        this.splashView.setPresenter(this);
    }

    private void showNextScreen() {
        if (mSplashRepository.needToShowTutorial(mSplashRepository.getLastCachedSession())) {
            // The tutorial is marked as shown before it is displayed, so it is offered once even
            // if the flow is interrupted; its return leads to onTutorialShowed.
            mSplashRepository.setTutorialShowed();
            splashView.showTutorialScreen();
        } else {
            splashView.showMainScreen();
            // Finishing after starting the main screen removes the splash screen from the back
            // stack.
            splashView.finish();
        }
    }

    @Override
    public void onPinCorrect() {
        // Equal key versions skip the key fetch and re-encoding entirely.
        if (securityStorage.getCurrentSecretKeyVersion() == securityStorage.getServerSecretKeyVersion()) {
            showNextScreen();
        } else {
            secretKeyAsyncTask = new SecretKeyAsyncTask();
            secretKeyAsyncTask.execute();
        }
    }

    @Override
    public void onForceUpdateClickedYes() {
        splashView.goToGooglePlay();
        splashView.finish();
    }

    @Override
    public void onForceUpdateClickedNo() {
        splashView.finish();
    }

    @Override
    public void onAgreementConfirm() {
        splashView.startSendAgreementService();
        // The PIN screen opens right away; the agreement is sent by the service without waiting
        // for it.
        splashView.showPinScreen();
    }

    @Override
    public void onAgreementDecline() {
        splashView.finish();
    }

    @Override
    public void onTutorialShowed() {
        splashView.showMainScreen();
        splashView.finish();
    }

    @Override
    public void onDataReEncoded() {
        showNextScreen();
    }

    @Override
    public void onPlayServicesAvailability(boolean result) {
        if (result) {
            splashView.checkLocationSettings();
        } else {
            splashView.finish();
        }
    }

    @Override
    public void setLocationSettingsStates(LocationSettingsStates locationSettings) {
        this.locationSettings = locationSettings;

        // The forced-update check runs each time location settings arrive, before any session
        // work.
        if (mSplashRepository.isUpdateRequired()) {
            splashView.showNeedForceUpdate();
        } else {
            sessionAsyncTask = new SessionAsyncTask();
            sessionAsyncTask.execute();
        }
    }

    @Override
    public void setWaitingForResult(boolean isWaitingForResult) {
        this.isWaitingForResult = isWaitingForResult;
    }

    @Override
    public boolean isWaitingForResult() {
        return isWaitingForResult;
    }

    @Override
    public LocationSettingsStates getLocationSettingStates() {
        return locationSettings;
    }

    @Override
    public void start() {
        // Skips the whole flow when the view was recreated while a launched screen's result is
        // still pending.
        if (isWaitingForResult) {
            return;
        }
        mSplashRepository.deleteDirWithUnsecuredLogNames();
        splashView.checkLocationSettings();
    }

    @Override
    public void stop() {
        if (sessionAsyncTask != null) {
            // cancel(false) does not interrupt running work, but a cancelled AsyncTask skips
            // onPostExecute, so no navigation happens after stop.
            sessionAsyncTask.cancel(false);
        }
        if (secretKeyAsyncTask != null) {
            secretKeyAsyncTask.cancel(false);
        }
    }

    private class SessionAsyncTask extends AsyncTask<Void, Void, Session> {
        @Override
        protected Session doInBackground(Void... params) {
            Session session = null;
            try {
                session = mSplashRepository.getLastCachedSession();
            } catch (Exception e) {
                mSplashRepository.clearAuthorization();
            }
            return session;
        }

        @Override
        protected void onPostExecute(Session session) {
            super.onPostExecute(session);
            if (session == null) {
                splashView.showLoginScreen();
                splashView.finish();
            } else if (mSplashRepository.isAgreementConfirmed(session)) {
                splashView.showPinScreen();
            } else {
                splashView.showAgreement();
            }
        }
    }

    private class SecretKeyAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Requests the key for the server's version and parses the JSON answer; a failing
                // request or parse lands in the catch.
                EncryptionKeyAnswer encryptionKeyAnswer = App.gson().fromJson(network.encryptionKey(
                        securityStorage.getServerSecretKeyVersion()),
                        EncryptionKeyAnswer.class);
                securityStorage.setServerSecretKey(encryptionKeyAnswer.encryptionKey);

                return true;
            } catch (Exception e) {
                Logger.exception(SecretKeyAsyncTask.class, e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Completion comes back when the activity forwards the data_reencoded broadcast to
                // onDataReEncoded.
                splashView.startReEncodeService();
            } else {
                // If the key could not be fetched, the flow continues to the next screen without
                // re-encoding.
                showNextScreen();
            }
        }
    }
}
