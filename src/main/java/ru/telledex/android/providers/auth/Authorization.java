/*
 * Static entry points for authorization, forwarding to the AuthInteractor and AuthRepository
 * singletons. The class also holds the error codes that server answers carry, plus helpers that
 * open the login screen or a store page.
 */
package ru.telledex.android.providers.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ru.telledex.android.App;
import ru.telledex.android.activities.NeedOtherAppException;
import ru.telledex.android.activities.login.LoginActivity;
import ru.telledex.android.helpers.logs.FileLogger;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.AppUpdateExistException;
import ru.telledex.android.providers.auth.errors.AccessForbiddenException;
import ru.telledex.android.providers.auth.errors.InvalidCredentialsException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class Authorization {

	/**
	 * Compared with DefaultMstAnswer.getErrorCode(); AuthInteractor and SecondFactorParams use
	 * codes 1, 4 and 12.
	 */
	public static final int MAJOR_UPDATES_EXIST_ERROR_CODE = 4;
	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int ACCESS_TOKEN_EXPIRED_ERROR_CODE = 2;
	public static final int INVALID_TOKEN_ERROR_CODE = 3;
	public static final int INVALID_SECOND_FACTOR_ERROR_CODE = 10;
	public static final int EXPIRED_SECOND_FACTOR_ERROR_CODE = 11;
	public static final int SECOND_FACTOR_REQUEST_LIMIT_EXCEEDED_ERROR_CODE = 12;
	public static final int NO_MORE_SECOND_FACTOR_CHECKS_ERROR_CODE = 13;

	public static LoginResult open(String username, String password) throws SessionCreateException,
			InvalidCredentialsException, NeedOtherAppException, AccessForbiddenException,
			AppUpdateExistException, UnknownHostException, SocketTimeoutException {
		LoginResult loginResult = AuthInteractor.getInstance().openSession(username, password);
		// The username is logged only after openSession returns; a thrown exception skips the log
		// line.
		Logger.info(FileLogger.class, "username: " + username);
		return loginResult;
	}

	public static Session refreshSession() throws SessionCreateException {
		return AuthInteractor.getInstance().refreshSession();
	}

	public static void close() {
		AuthInteractor.getInstance().closeSession();
	}

	public static void clearSession() {
		AuthInteractor.getInstance().clearSession();
	}

	public static Session getLastCachedSession() {
		return AuthRepository.getLastCachedSession();
	}

	public static boolean isAuthDone() {
		// True whenever any session is cached; expiry is not checked here.
		return getLastCachedSession() != null;
	}

	public static String getCurrentUsername() {
		return AuthRepository.getInstance().getCurrentUsername();
	}

	/**
	 * вызывает LoginActivity.
	 */
	public static void openLoginScreen() {
		App.getInstance().startActivity(LoginActivity.createIntent(App.getInstance()));
	}

	public static int getAppPackageResId() {
		return AuthInteractor.getInstance().getAppPackageResId();
	}

	/**
	 * показывает страницу приложения на GooglePlay.
	 *
	 * @param context     контекст
	 * @param packageName app-package
	 */
	public static void showGooglePlay(Context context, int packageName) {
		// packageName is a string resource id, resolved here to the package name string.
		String name = context.getString(packageName);
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + name)));
		} catch (ActivityNotFoundException e) {
			// Used only when no activity handles the market: URI; an exception from this second
			// start propagates.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + name)));
		}
	}
}
