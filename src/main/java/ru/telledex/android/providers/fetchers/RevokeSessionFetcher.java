/*
 * Builds the logout request: a form with the refresh token and the client's id and secret, posted
 * to the path getUriSuffix returns.
 */
package ru.telledex.android.providers.fetchers;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Logout: asks the server to revoke the session's token.
 */
class RevokeSessionFetcher extends NetworkPost {

	private final String refreshToken;
	private final String clientId;
	private final String clientSecret;

	RevokeSessionFetcher(String refreshToken, String clientId, String clientSecret) {
		this.refreshToken = refreshToken;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	/**
	 * The body is built afresh from the final fields on each call, so every call yields the same
	 * form.
	 */
	@Override
	RequestBody getEntity() {
		return new FormBody.Builder()
				.add("token", refreshToken)
				.add("client_id", clientId)
				.add("client_secret", clientSecret)
				.build();
	}

	@Override
	public String getUriSuffix() {
		return "/api/oauth/revoke.json";
	}

}
