/*
 * Holds the data side of authorization. It builds network calls using the client id, secret and
 * type from string resources, keeps the session as JSON in CacheDataBase under CACHE_SESSION, and
 * keeps the username and flags in the default SharedPreferences. saveSession also pushes the
 * nearby radius and the encryption key version from the session. closeSession cancels the reports
 * service, clears local state and then logs out on the server. Most methods are package-private
 * and called by AuthInteractor.
 */
package ru.telledex.android.providers.auth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.activities.NeedOtherAppException;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.database.DbManager;
import ru.telledex.android.helpers.FlavorUserHelper;
import ru.telledex.android.helpers.ServiceHelper;
import ru.telledex.android.helpers.UserOptions;
import ru.telledex.android.helpers.logs.FileLogger;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.errors.AccessForbiddenException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class AuthRepository {

	private static final Class TAG = AuthRepository.class;

	private static AuthRepository instance;

	public static AuthRepository getInstance() {
		if (instance == null) {
			instance = new AuthRepository();
		}
		return instance;
	}

	/**
	 * Returns null when nothing is cached. Otherwise it parses the JSON again on every call.
	 */
	public static Session getLastCachedSession() {
		String jsonSession = CacheDataBase.getCached(CacheDataBase.CACHE_SESSION);
		if (jsonSession == null) {
			return null;
		} else {
			return App.gson().fromJson(jsonSession, Session.class);
		}
	}

	String openSession(String username, String password) throws IOException {
		return App.network().login(username, password, getClientId(), getClientSecret(), getClientType());
	}

	void saveSession(Session session) {
		CacheDataBase.saveCached(CacheDataBase.CACHE_SESSION, App.gson().toJson(session));
		// Saving a session also updates user options and the key storage version, not just the
		// cache.
		UserOptions.getInstance().setNearbyRadiusInKilometers(session.getMaxNearbyRadius());
		SecurityStorageProvider.provideKeyStorage().setServerSecretKeyVersion(session.getEncryptionKeyVersion());
	}

	String refreshSession() throws SessionCreateException, IOException, InvalidTokenException {
		// The refresh token comes from the cached session, or is "" when there is none.
		return App.network().refreshAccessToken(
				getRefreshToken(),
				getClientId(),
				getClientSecret(),
				App.getInstance().getString(R.string.config_client_type)
		);
	}

	Single<String> loginWith2Factor(String username, String password, String secondFactor) {
		// fromCallable defers the network call until subscription, and subscribeOn moves it to the
		// io scheduler.
		return Single.fromCallable(() ->
				App.network().loginWith2Factor(
						username,
						password,
						secondFactor,
						getClientId(),
						getClientSecret(),
						getClientType()
				))
				.subscribeOn(Schedulers.io());
	}

	Single<String> requestSecondFactor(String username, String password) {
		return Single.fromCallable(() ->
				App.network().requestSecondFactor(
						username,
						password,
						getClientId(),
						getClientSecret(),
						getClientType()
				))
				.subscribeOn(Schedulers.io());
	}

	void closeSession() {
		try {
			ServiceHelper.cancelCheckNotSendReportsService(App.getInstance());
			// The session is read before clearSession deletes it; otherwise no refresh token would
			// be left for the server logout.
			Session session = getLastCachedSession();
			clearSession();
			DbManager.reset();
			if (session != null) {
				/* delete from server */
				App.network().logout(session.getRefreshToken(), getClientId(), getClientSecret(), session);
			}
		} catch (Exception e) {
			Logger.exception(Session.class, "logout", e);
		}
	}

	void setNewUsername(String username) {
		// Stores the new name and drops the USER_KNOWS_DRAWER flag in one edit, then resets
		// per-user data.
		getPreferences().edit()
				.putString("username", username)
				.remove("USER_KNOWS_DRAWER")
				.apply();
		resetUsersData();
	}

	String getCurrentUsername() {
		// Defaults to "", which AuthInteractor uses to detect a first login.
		return getPreferences().getString("username", "");
	}

	void checkRole(Session session) throws NeedOtherAppException, AccessForbiddenException {
		// A correct role returns at once. Otherwise the role picks which other app to require,
		// with the field inspector case checked inside the merch branch. Any unrecognised role is
		// forbidden.
		if (FlavorUserHelper.isRoleCorrect(session)) {
			return;
		}

		if (Session.isManager(session.getRole())) {
			throw new NeedOtherAppException(NeedOtherAppException.TYPE_NEED_MANAGER);
		} else if (Session.isMerch(session.getRole())) {
			if (Session.isFieldInspector(session)) {
				throw new NeedOtherAppException(NeedOtherAppException.TYPE_NEED_FI);
			} else {
				throw new NeedOtherAppException(NeedOtherAppException.TYPE_NEED_MERCH);
			}
		} else if (Session.isSupervisor(session.getRole())) {
			throw new NeedOtherAppException(NeedOtherAppException.TYPE_NEED_TDM);
		} else {
			throw new AccessForbiddenException("illegal role");
		}
	}

	void clearSession() {
		try {
			// Removes the nearby_radius preference and the cached session; failures are only
			// logged.
			getPreferences().edit().remove("nearby_radius").apply();
			CacheDataBase.deleteCached(CacheDataBase.CACHE_SESSION);
		} catch (Exception e) {
			Logger.exception(TAG, "Ошибка очистки сессии", e);
		}
	}

	void setAppUpdateRequired() {
		// Sets the flag to true; nothing in this class clears it.
		getPreferences().edit().putBoolean("server_min_app_version", true).apply();
	}

	void notifyAuthFailed() {
		UiSessionHelper.notifyAuthFailed(App.getInstance());
	}

	void clearLogFiles() {
		FileLogger.clearLogFiles();
		Logger.info(AuthRepository.class, "Удаляем неиспользуемый лог-файл...");
	}

	private static String getRefreshToken() {
		Session lastCachedSession = getLastCachedSession();
		return lastCachedSession == null ? "" : lastCachedSession.getRefreshToken();
	}

	private static String getClientId() {
		return App.getInstance().getString(R.string.client_id);
	}

	private static String getClientSecret() {
		return App.getInstance().getString(R.string.client_secret);
	}

	private static String getClientType() {
		return App.getInstance().getString(R.string.config_client_type);
	}

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
	}

	private static void resetUsersData() {
		// Called from setNewUsername after the new name has been applied to preferences. It resets
		// the cipher and database, then updates the database file name and reconfigures logging.
		App.getInstance().resetDataCipher();
		DbManager.reset();
		DbManager.getInstance().updateDatabaseFileName();
		FileLogger.deleteOldLogFiles();
		FileLogger.configure(App.getInstance());
		FlavorUserHelper.resetUserData();
	}

	public static int getAppPackageResId() {
		return R.string.mstlab24_package;
	}
}
