/*
 * Supplies the refresh_token grant type and adds the stored refresh token to the JSON body handed
 * in by the session base class; the client credentials go to the superclass.
 */
package ru.telledex.android.providers.fetchers;

import org.json.JSONException;
import org.json.JSONObject;

class RefreshSessionFetcher extends BaseSessionFetcher {
	private static final String GRAND_TYPE = "refresh_token";
	private final String refreshToken;

	/**
	 * The superclass takes client type first, then client id and secret.
	 */
	RefreshSessionFetcher(String refreshToken, String clientId, String clientSecret, String clientType) {
		super(clientType, clientId, clientSecret);
		this.refreshToken = refreshToken;
	}

	@Override
	protected void processEntity(JSONObject json) throws JSONException {
		// The token is written under the same key name as the grant type.
		json.put("refresh_token", refreshToken);
	}

	@Override
	protected String getGrantType() {
		return GRAND_TYPE;
	}

}
