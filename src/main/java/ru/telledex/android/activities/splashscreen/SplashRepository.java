/*
 * Implements the splash repository with the default shared preferences and the static
 * Authorization helpers for session state.
 */
package ru.telledex.android.activities.splashscreen;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.logs.FileLogger;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;

class SplashRepository implements SplashContract.ISplashRepository {

    private static final String APP_VERSION = "app_version";

    private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

    @Override
    public boolean isUpdateRequired() {
        String versionName = "5.3.0.10";
        // When no version or a different one is stored, the current name is saved, the
        // forced-update flag is reset and false is returned; for example, the first launch after
        // an upgrade never forces an update.
        if (!versionName.equals(sharedPreferences.getString(APP_VERSION, ""))) {
            sharedPreferences.edit().putString(APP_VERSION, versionName).putBoolean(SplashActivity.APP_UPDATE_REQUIRED, false).apply();
            return false;
        }
        // When the stored version matches, the previously stored flag decides.
        return sharedPreferences.getBoolean(SplashActivity.APP_UPDATE_REQUIRED, false);
    }

    @Override
    public boolean isAuthDone() {
        return Authorization.isAuthDone();
    }

    @Override
    public Session getLastCachedSession() {
        return Authorization.getLastCachedSession();
    }

    @Override
    public void clearAuthorization() {
        Authorization.clearSession();
    }

    @Override
    public boolean isAgreementConfirmed(@NonNull Session session) {
        // A session without agreement versions counts as confirmed; otherwise the list must
        // contain the current agreement string.
        return session.getAgreementVersions() == null || session.getAgreementVersions().contains(App.getInstance().getString(R.string.config_current_user_agreement));
    }

    @Override
    public boolean needToShowTutorial(Session session) {
        // Only merch roles see the tutorial, and only until the flag is set.
        return Session.isMerch(session.getRole()) && !sharedPreferences.getBoolean("instruction_showed_upd2", false);
    }

    @Override
    public void setTutorialShowed() {
        sharedPreferences.edit().putBoolean("instruction_showed_upd2", true).apply();
    }

    @Override
    public void deleteDirWithUnsecuredLogNames() {
        // Deletion runs on a new thread, so the caller returns immediately.
        new Thread(() -> FileLogger.deleteOldDirWithUnsecuredLogNames(App.getInstance())).start();
    }
}
