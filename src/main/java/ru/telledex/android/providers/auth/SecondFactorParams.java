/*
 * Holds the second-factor repeat timeout in seconds and the local time in milliseconds when the
 * request was made. It is built from a successful login response or, through createFromError, from
 * a limit-exceeded server error.
 */
package ru.telledex.android.providers.auth;

import com.google.gson.Gson;

import ru.telledex.android.models.json.auth.SecondFactorRequestExceededResponse;
import ru.telledex.android.providers.MstServerException;
import ru.telledex.android.providers.TimeProvider;

public class SecondFactorParams {

	private final int repeatTimeoutSec;
	private final long previousRequestTime;

	public static SecondFactorParams createFromError(MstServerException e, Gson gson, TimeProvider timeProvider) {
		// Any error code other than the request-limit code raises a RuntimeException.
		if (e.getDefaultMstAnswer().getErrorCode() != Authorization.SECOND_FACTOR_REQUEST_LIMIT_EXCEEDED_ERROR_CODE) {
			throw new RuntimeException(String.format("An error code should be %s", Authorization.SECOND_FACTOR_REQUEST_LIMIT_EXCEEDED_ERROR_CODE));
		}

		// The exception message is parsed as the JSON error body that carries the timeout.
		SecondFactorRequestExceededResponse response = gson.fromJson(e.getMessage(), SecondFactorRequestExceededResponse.class);

		// The request time is taken from the clock when the error is parsed, not from the server.
		return new SecondFactorParams(
				response.getRepeatTimeoutSec(),
				timeProvider.currentTimeMillis()
		);
	}

	public SecondFactorParams(int repeatTimeoutSec, long previousRequestTime) {
		this.repeatTimeoutSec = repeatTimeoutSec;
		this.previousRequestTime = previousRequestTime;
	}

	public int getRepeatTimeoutSec() {
		return repeatTimeoutSec;
	}

	public long getPreviousRequestTime() {
		return previousRequestTime;
	}
}
