/*
 * Immutable result of a login attempt: whether a second factor is needed and, if so, its
 * parameters; AuthInteractor passes null parameters when none is needed.
 */
package ru.telledex.android.providers.auth;

public class LoginResult {

	private final boolean secondFactorRequired;
	private final SecondFactorParams secondFactorParams;

	LoginResult(boolean secondFactorRequired, SecondFactorParams secondFactorParams) {
		this.secondFactorRequired = secondFactorRequired;
		this.secondFactorParams = secondFactorParams;
	}

	public boolean isSecondFactorRequired() {
		return secondFactorRequired;
	}

	public SecondFactorParams getSecondFactorParams() {
		return secondFactorParams;
	}
}
