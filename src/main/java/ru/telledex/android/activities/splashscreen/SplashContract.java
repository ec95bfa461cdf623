/*
 * Defines the three roles of the startup flow. A view performs navigation and starts services. A
 * presenter receives lifecycle, dialog and activity-result events and decides the next step. A
 * repository answers questions from stored preferences and the cached session.
 */
package ru.telledex.android.activities.splashscreen;

import android.support.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsStates;

import ru.telledex.android.models.json.Session;
import ru.telledex.android.mvp.BasePresenter;
import ru.telledex.android.mvp.BaseView;

public interface SplashContract {

    interface View extends BaseView<Presenter> {

        void showMainScreen();

        void showLoginScreen();

        void showAgreement();

        void showNeedForceUpdate();

        void showPinScreen();

        void showTutorialScreen();

        void finish();

        void checkLocationSettings();

        void goToGooglePlay();

        void startSendAgreementService();

        void startReEncodeService();
    }

    interface Presenter extends BasePresenter {

        void onDataReEncoded();

        void onPlayServicesAvailability(boolean result);

        void setLocationSettingsStates(LocationSettingsStates states);

        /**
         * The view saves this flag across recreation; while it is true, start() does nothing.
         */
        void setWaitingForResult(boolean isWaitingForResult);

        boolean isWaitingForResult();

        LocationSettingsStates getLocationSettingStates();

        void onForceUpdateClickedYes();

        void onForceUpdateClickedNo();

        void onAgreementConfirm();

        void onAgreementDecline();

        void onTutorialShowed();

        void onPinCorrect();
    }

    interface ISplashRepository {

        boolean isUpdateRequired();

        boolean isAuthDone();

        Session getLastCachedSession();

        void clearAuthorization();

        /**
         * Callers must pass a session; the presenter only asks after a non-null session was
         * loaded.
         */
        boolean isAgreementConfirmed(@NonNull Session session);

        boolean needToShowTutorial(Session session);

        void setTutorialShowed();

        void deleteDirWithUnsecuredLogNames();
    }
}
