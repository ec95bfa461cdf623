/*
 * Callbacks the presenter uses to drive the code-entry screen: show the code, hint, progress and
 * countdown, report errors, open dialogs and leave the screen.
 */
package ru.telledex.android.activities.twofactorauth;

public interface TwoFactorView {
	void setFactor(final String factor);

	void setInputHint(final TwoFactorPresenter.InputHint inputHint);

	void enableRepeatRequest();

	void showRepeatRequestCountdown(final int seconds);

	void showProgress(final boolean showProgress);

	void showAccessForbiddenError();

	void showUnknownError();

	void showForceUpdateDialog();

	void showNeedOtherAppDialog(int exceptionType);

	void showGooglePlay(int packResId);

	void openLoginScreen();

	void openSplashScreen();

	void close();
}
