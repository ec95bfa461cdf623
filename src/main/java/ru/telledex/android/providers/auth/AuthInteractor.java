/*
 * Runs login, token refresh, two-factor login and logout on top of AuthRepository, turning server
 * JSON into Session or LoginResponse with Gson and server errors into typed exceptions.
 * openSession either returns a LoginResult that asks for a second factor, carrying the repeat
 * timeout and request time, or checks the role and stores the session. loginWith2Factor completes
 * the second step the same way. For the Rx methods, synchronized covers only building the chain;
 * the work runs on subscription, on the io scheduler set in the repository.
 */
package ru.telledex.android.providers.auth;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ru.telledex.android.App;
import ru.telledex.android.activities.NeedOtherAppException;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.models.json.auth.LoginResponse;
import ru.telledex.android.providers.AppUpdateExistException;
import ru.telledex.android.providers.MstServerException;
import ru.telledex.android.providers.TimeProvider;
import ru.telledex.android.providers.auth.errors.AccessForbiddenException;
import ru.telledex.android.providers.auth.errors.InvalidCredentialsException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.providers.auth.errors.TwoFactorAuthDisabledException;

public class AuthInteractor {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static AuthInteractor instance;
	private AuthRepository authRepository;
	private Gson gson;
	/**
	 * Supplies the timestamp stored in SecondFactorParams; the package-private constructor lets
	 * tests pass their own clock, repository and Gson.
	 */
	private TimeProvider timeProvider;

	public static AuthInteractor getInstance() {
		if (instance == null) {
			instance = new AuthInteractor(AuthRepository.getInstance(),
					App.gson(),
					System::currentTimeMillis
			);
		}
		return instance;
	}

	@VisibleForTesting
	AuthInteractor(AuthRepository authRepository, Gson gson, TimeProvider timeProvider) {
		this.authRepository = authRepository;
		this.gson = gson;
		this.timeProvider = timeProvider;
	}

	public synchronized LoginResult openSession(String username, String password)
			throws SessionCreateException, NeedOtherAppException, AccessForbiddenException, InvalidCredentialsException,
			AppUpdateExistException, UnknownHostException, SocketTimeoutException {
		// Rejected before any network call, as a SessionCreateException.
		if (username.isEmpty() || password.isEmpty()) {
			throw new SessionCreateException("user or password is empty");
		}
		try {
			String jsonResult = authRepository.openSession(username, password);
			LoginResponse loginResponse = gson.fromJson(jsonResult, LoginResponse.class);
			// When a second factor is needed, no session is parsed or saved. The timeout and the
			// current time go back to the caller.
			if (loginResponse.isSecondFactorRequired()) {
				SecondFactorParams secondFactorParams = new SecondFactorParams(
						loginResponse.getRepeatTimeoutSec(), timeProvider.currentTimeMillis());
				return new LoginResult(true, secondFactorParams);
			} else {
				// The same JSON is parsed a second time, as a Session.
				Session session = readSessionFromJson(jsonResult);
				checkAndSaveSession(username, session);
				return new LoginResult(false, null);
			}
		} catch (NeedOtherAppException | AccessForbiddenException e) {
			throw e;
		} catch (MstServerException e) {
			DefaultMstAnswer answer = e.getDefaultMstAnswer();
			// Only 401 answers with one of the three listed error codes get a specific outcome.
			// Any other code ends in SessionCreateException carrying the server status.
			if (answer.getHTTPCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				switch (answer.getErrorCode()) {
					case Authorization.INVALID_CREDENTIALS_ERROR_CODE:
						authRepository.clearSession();
						throw new InvalidCredentialsException(username);
					case Authorization.MAJOR_UPDATES_EXIST_ERROR_CODE:
						authRepository.setAppUpdateRequired();
						throw new AppUpdateExistException(answer.getStatus());
					case Authorization.SECOND_FACTOR_REQUEST_LIMIT_EXCEEDED_ERROR_CODE:
						// Hitting the request limit is returned as a second-factor result rather
						// than an error, with the timeout read from the error body.
						SecondFactorParams secondFactorParams = SecondFactorParams.createFromError(e, gson, timeProvider);
						return new LoginResult(true, secondFactorParams);
				}
			}
			throw new SessionCreateException(answer.getStatus());
		} catch (UnknownHostException e) {
			// The exception is recreated with a non-empty message (see getErrorMessage) while
			// keeping its type for the caller.
			throw new UnknownHostException(getErrorMessage(e));
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException(getErrorMessage(e));
		} catch (Exception e) {
			// Catches everything else, including JSON parse failures, as SessionCreateException.
			throw new SessionCreateException(getErrorMessage(e));
		}
	}

	public synchronized Session refreshSession() throws SessionCreateException {
		try {
			String jsonResult = authRepository.refreshSession();
			Session session = readSessionFromJson(jsonResult);
			authRepository.saveSession(session);
			return session;
		} catch (InvalidTokenException e) {
			// An invalid token also clears the cached session and raises the auth-failed
			// notification before failing.
			authRepository.clearSession();
			authRepository.notifyAuthFailed();
			throw new SessionCreateException("token is invalid");
		} catch (MstServerException e) {
			DefaultMstAnswer answer = e.getDefaultMstAnswer();
			// The update-required flag is set only for 401 with MAJOR_UPDATES_EXIST_ERROR_CODE,
			// but the exception is thrown in every case.
			boolean isMajorUpdatesExist = answer.getHTTPCode() == HttpURLConnection.HTTP_UNAUTHORIZED &&
					answer.getErrorCode() == Authorization.MAJOR_UPDATES_EXIST_ERROR_CODE;
			if (isMajorUpdatesExist) {
				authRepository.setAppUpdateRequired();
			}
			throw new SessionCreateException(answer.getStatus());
		} catch (IOException e) {
			throw new SessionCreateException(getErrorMessage(e));
		}
	}

	public synchronized Completable loginWith2Factor(String username, String password, String secondFactor) {
		// A role or save failure in doOnSuccess reaches subscribers as an error of the
		// Completable.
		return authRepository.loginWith2Factor(username, password, secondFactor)
				.map(this::readSessionFromJson)
				.doOnSuccess(session -> checkAndSaveSession(username, session))
				.toCompletable();
	}

	public synchronized Single<SecondFactorParams> requestSecondFactor(String username, String password) {
		return authRepository.requestSecondFactor(username, password)
				.map(jsonResponse -> gson.fromJson(jsonResponse, LoginResponse.class))
				.map(loginResponse -> {
					// An account without two-factor auth ends the Single with
					// TwoFactorAuthDisabledException.
					if (!loginResponse.isSecondFactorRequired()) {
						throw new TwoFactorAuthDisabledException();
					}
					return new SecondFactorParams(
							loginResponse.getRepeatTimeoutSec(), timeProvider.currentTimeMillis());
				});
	}

	public synchronized void closeSession() {
		authRepository.closeSession();
	}

	public synchronized void clearSession() {
		authRepository.clearSession();
	}

	public int getAppPackageResId() {
		return AuthRepository.getAppPackageResId();
	}

	private Session readSessionFromJson(String jsonSession) {
		return gson.fromJson(jsonSession, Session.class);
	}

	private void checkAndSaveSession(String username, Session session) throws NeedOtherAppException, AccessForbiddenException {
		// The role is checked before anything is persisted, so a wrong role leaves the stored
		// session and username untouched.
		authRepository.checkRole(session);
		String currentUser = authRepository.getCurrentUsername();
		// A different username is stored and the user's data reset. Log files are cleared only
		// when the stored name was the empty default, meaning no earlier user.
		if (!username.equals(currentUser)) {
			authRepository.setNewUsername(username);
			/* при первом логине чистим лог */
			if (currentUser.isEmpty()) {
				authRepository.clearLogFiles();
			}
		}
		authRepository.saveSession(session);
	}

	@NonNull
	private String getErrorMessage(Exception e) {
		String errorMessage = e.getMessage();
		// Example: an exception with a null or empty message yields "failed to open Session".
		return Strings.isNullOrEmpty(errorMessage) ? "failed to open Session" : errorMessage;
	}
}
