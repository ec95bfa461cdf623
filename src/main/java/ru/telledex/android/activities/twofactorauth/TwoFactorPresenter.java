/*
 * Runs the second-factor login as a state machine that outlives the activity. setFactor starts a
 * login once the code is long enough, requestNewFactor asks the server for a new code, and both
 * results are delivered on the UI scheduler. The requests are replayed sources held in fields, so
 * after detachView drops its subscriptions and attachView runs with a new view, the same running
 * request is subscribed again and its result is not lost. Errors from either request go through
 * handleAuthError, which turns server codes into an input hint. updateRepeatRequestView runs a
 * per-second countdown from params until a new code may be requested.
 */
package ru.telledex.android.activities.twofactorauth;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import ru.telledex.android.activities.NeedOtherAppException;
import ru.telledex.android.helpers.logs.LoggerContract;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.providers.MstServerException;
import ru.telledex.android.providers.SchedulerProvider;
import ru.telledex.android.providers.TimeProvider;
import ru.telledex.android.providers.auth.AuthInteractor;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.SecondFactorParams;
import ru.telledex.android.providers.auth.errors.AccessForbiddenException;
import ru.telledex.android.providers.auth.errors.TwoFactorAuthDisabledException;

class TwoFactorPresenter {
	/**
	 * A code of this many characters or more starts a login; shorter input is only stored.
	 */
	private static final int SECOND_FACTOR_LENGTH = 5;

	/**
	 * EMPTY lasts until the first attach, and INPUT is the only state that accepts typing or a
	 * new-code request. Both in-progress states return to INPUT on an error, and a code request
	 * also returns to INPUT on success. A successful login ends in LOGIN_IS_DONE.
	 */
	enum State {
		EMPTY, INPUT, LOGIN_IN_PROGRESS, LOGIN_IS_DONE, FACTOR_REQUEST_IN_PROGRESS
	}

	enum InputHint {
		READY_FOR_INPUT, WRONG_FACTOR, EXPIRED_FACTOR, NO_MORE_CHECKS, WRONG_CREDENTIALS
	}

	private TwoFactorView view;
	private Completable loginSource;
	private Single<SecondFactorParams> factorRequestSource;
	private Disposable countdownDisposable;

	private State currentState = State.EMPTY;
	/**
	 * The last input, which is pushed to each newly attached view.
	 */
	private String secondFactor = "";
	private final String username, pwd;
	/**
	 * Holds the repeat timeout and the time of the previous code request. It is replaced after
	 * each new-code response and after the expired-code and request-limit errors.
	 */
	private SecondFactorParams params;
	private final AuthInteractor authInteractor;
	private final SchedulerProvider schedulerProvider;
	private final TimeProvider timeProvider;
	private final Gson gson;
	private final LoggerContract logger;
	private InputHint inputHint;
	/**
	 * Holds the subscriptions tied to the current view. It is cleared, not disposed, on detach, so
	 * it can be reused after reattaching.
	 */
	private final CompositeDisposable compositeDisposable = new CompositeDisposable();

	TwoFactorPresenter(final String username, final String pwd, final SecondFactorParams params,
					   final AuthInteractor authInteractor, final SchedulerProvider schedulerProvider,
					   final TimeProvider timeProvider, final Gson gson, final LoggerContract logger) {
		this.username = username;
		this.pwd = pwd;
		this.params = params;
		this.authInteractor = authInteractor;
		this.schedulerProvider = schedulerProvider;
		this.timeProvider = timeProvider;
		this.gson = gson;
		this.logger = logger;
	}

	void attachView(final TwoFactorView view) {
		this.view = view;
		// Only the first attach sets the ready hint, because a kept presenter is already past
		// EMPTY. Requests still in progress are subscribed again, which also shows the progress
		// indicator again.
		if (currentState == State.EMPTY) {
			currentState = State.INPUT;
			inputHint = InputHint.READY_FOR_INPUT;
		} else if (currentState == State.LOGIN_IN_PROGRESS) {
			subscribeToLoginSource(loginSource);
		} else if (currentState == State.FACTOR_REQUEST_IN_PROGRESS) {
			subscribeToFactorRequestSource(factorRequestSource);
		}
		view.setInputHint(inputHint);
		view.setFactor(secondFactor);
		updateRepeatRequestView();
	}

	void detachView() {
		// Dropping the subscriptions does not stop the request itself: autoConnect keeps the
		// upstream connected, and replay(1) holds its result until the next attach.
		compositeDisposable.clear();
		disposeCountdown();
		view = null;
	}

	State getCurrentState() {
		return currentState;
	}

	void setFactor(final String factor) {
		// Input that arrives during a request or after login is ignored and not even stored.
		if (currentState != State.INPUT) {
			return;
		}

		secondFactor = factor;
		boolean startLogin = secondFactor.length() >= SECOND_FACTOR_LENGTH;
		if (!startLogin) {
			return;
		}
		currentState = State.LOGIN_IN_PROGRESS;
		// replay(1) keeps the result so a re-attached view can resubscribe
		loginSource = authInteractor.loginWith2Factor(username, pwd, secondFactor)
				.toObservable()
				.replay(1)
				.autoConnect()
				.ignoreElements()
				.observeOn(schedulerProvider.ui());

		subscribeToLoginSource(loginSource);
	}

	void requestNewFactor() {
		if (currentState != State.INPUT) {
			return;
		}
		currentState = State.FACTOR_REQUEST_IN_PROGRESS;
		// Built the same way as the login source; firstOrError turns the replayed stream back into
		// a Single that carries the new params.
		factorRequestSource = authInteractor.requestSecondFactor(username, pwd)
				.toObservable()
				.replay(1)
				.autoConnect()
				.firstOrError()
				.observeOn(schedulerProvider.ui());

		subscribeToFactorRequestSource(factorRequestSource);
	}

	void onForceUpdateClickYes() {
		// Opens the store page for the app's package resource id, then closes the screen.
		view.showGooglePlay(authInteractor.getAppPackageResId());
		view.close();
	}

	void onForceUpdateClickNo() {
		view.close();
	}

	void onBackPressed() {
		view.openLoginScreen();
	}

	private void subscribeToLoginSource(final Completable loginSource) {
		// attachView reaches here only in an in-progress state, and that state is set together
		// with the source, so null means the state and the field disagree.
		if (loginSource == null) {
			throw new RuntimeException("the login source cannot be null");
		}

		view.showProgress(true);
		final Disposable disposable = loginSource.subscribe(() -> {
			// There is no showProgress(false) on success, because the splash screen replaces this
			// one.
			currentState = State.LOGIN_IS_DONE;
			view.openSplashScreen();
		}, this::handleAuthError);
		compositeDisposable.add(disposable);
	}

	private void subscribeToFactorRequestSource(final Single<SecondFactorParams> factorRequestSource) {
		if (factorRequestSource == null) {
			throw new RuntimeException("the factor request source cannot be null");
		}

		view.showProgress(true);
		final Disposable disposable = factorRequestSource.subscribe(secondFactorParams -> {
			currentState = State.INPUT;
			inputHint = InputHint.READY_FOR_INPUT;
			params = secondFactorParams;
			view.showProgress(false);
			view.setInputHint(inputHint);
			updateRepeatRequestView();
		}, this::handleAuthError);
		compositeDisposable.add(disposable);
	}

	private void handleAuthError(final Throwable error) {
		// Every error returns to INPUT, so the user can type again or request a new code.
		currentState = State.INPUT;

		if (error instanceof MstServerException) {
			final MstServerException mstServerException = (MstServerException) error;
			final DefaultMstAnswer defaultMstAnswer = mstServerException.getDefaultMstAnswer();

			// Each server error is matched by HTTP status 401 together with its error code; any
			// other status falls through to the unknown-error branch.
			if (isUnauthorizedError(defaultMstAnswer, Authorization.INVALID_SECOND_FACTOR_ERROR_CODE)) {
				inputHint = InputHint.WRONG_FACTOR;
			} else if (isUnauthorizedError(defaultMstAnswer, Authorization.EXPIRED_SECOND_FACTOR_ERROR_CODE)) {
				inputHint = InputHint.EXPIRED_FACTOR;
				// A timeout of 0 makes updateRepeatRequestView enable the new-code button at once
				// for an expired code.
				params = new SecondFactorParams(0, params.getPreviousRequestTime());
				updateRepeatRequestView();
			} else if (isUnauthorizedError(defaultMstAnswer, Authorization.NO_MORE_SECOND_FACTOR_CHECKS_ERROR_CODE)) {
				inputHint = InputHint.NO_MORE_CHECKS;
			} else if (isUnauthorizedError(defaultMstAnswer, Authorization.INVALID_CREDENTIALS_ERROR_CODE)) {
				inputHint = InputHint.WRONG_CREDENTIALS;
			} else if (isUnauthorizedError(defaultMstAnswer, Authorization.SECOND_FACTOR_REQUEST_LIMIT_EXCEEDED_ERROR_CODE)) {
				// The request limit was reached: the wait is read from the error body, and the
				// countdown restarts from it.
				final SecondFactorParams params = SecondFactorParams.createFromError(mstServerException, gson, timeProvider);
				inputHint = InputHint.READY_FOR_INPUT;
				this.params = params;
				updateRepeatRequestView();
			} else if (isUnauthorizedError(defaultMstAnswer, Authorization.MAJOR_UPDATES_EXIST_ERROR_CODE)) {
				inputHint = InputHint.READY_FOR_INPUT;
				view.showForceUpdateDialog();
			} else {
				logger.exception(TwoFactorPresenter.class, "Неизвестная ошибка мст", error);
				inputHint = InputHint.READY_FOR_INPUT;
				view.showUnknownError();
			}
		} else if (error instanceof AccessForbiddenException) {
			inputHint = InputHint.READY_FOR_INPUT;
			view.showAccessForbiddenError();
		} else if (error instanceof NeedOtherAppException) {
			final NeedOtherAppException needOtherAppException = (NeedOtherAppException) error;
			inputHint = InputHint.READY_FOR_INPUT;
			view.showNeedOtherAppDialog(needOtherAppException.getExceptionType());
		} else if (error instanceof TwoFactorAuthDisabledException) {
			inputHint = InputHint.WRONG_CREDENTIALS;
		} else {
			logger.exception(TwoFactorPresenter.class, "Неизвестная ошибка", error);
			inputHint = InputHint.READY_FOR_INPUT;
			view.showUnknownError();
		}
		// Progress is hidden and the hint is shown after every branch.
		view.showProgress(false);
		view.setInputHint(inputHint);
	}

	private boolean isUnauthorizedError(final DefaultMstAnswer defaultMstAnswer, final int errorCode) {
		return defaultMstAnswer.getHTTPCode() == 401 && defaultMstAnswer.getErrorCode() == errorCode;
	}

	private void updateRepeatRequestView() {
		disposeCountdown();

		// A zero timeout means a new code may be requested right away.
		if (params.getRepeatTimeoutSec() == 0) {
			view.enableRepeatRequest();
			return;
		}

		// Elapsed whole seconds come from integer division, for example 45900 ms gives 45.
		final long secSinceLastRequest = (timeProvider.currentTimeMillis() - params.getPreviousRequestTime())/1000;
		final boolean canRepeatRequest = secSinceLastRequest >= params.getRepeatTimeoutSec();
		// A negative value, from a previous request time later than now, also enables the button
		// instead of counting down.
		if (secSinceLastRequest < 0 || canRepeatRequest) {
			view.enableRepeatRequest();
		} else {
			// ticks once per second from the elapsed time up to the timeout inclusive
			countdownDisposable = Observable.intervalRange(secSinceLastRequest,
					params.getRepeatTimeoutSec() - secSinceLastRequest + 1, 0, 1,
					TimeUnit.SECONDS, schedulerProvider.computation())
					.observeOn(schedulerProvider.ui())
					.subscribe(tick -> {
						// For example, a timeout of 60 with 45 s elapsed emits ticks 45 to 60,
						// which is 16 values. That shows 15 down to 1, then enables the button at
						// 0.
						final int remainedSec = params.getRepeatTimeoutSec() - tick.intValue();
						if (remainedSec == 0) {
							view.enableRepeatRequest();
						} else {
							view.showRepeatRequestCountdown(remainedSec);
						}
					});
		}
	}

	private void disposeCountdown() {
		// Nulling the field makes repeated calls do nothing.
		if (countdownDisposable != null) {
			countdownDisposable.dispose();
			countdownDisposable = null;
		}
	}
}
