package ru.telledex.android.providers.fetchers;

import org.json.JSONException;
import org.json.JSONObject;

class SessionLoginFetcher extends BaseSessionFetcher {
	private final String user;
	private final String pwd;

	SessionLoginFetcher(String user, String pwd, String clientId, String clientSecret, String clientType) {
		// Arguments are passed as client type, client id, client secret, matching the superclass order.
		super(clientType, clientId,clientSecret);
		this.user = user;
		this.pwd = pwd;
	}

	@Override
	protected void processEntity(JSONObject json) throws JSONException {
		// Username and password go into the JSON body with the "password" grant type.
		json.put("username", user).put("password", pwd);
	}

	@Override
	protected String getGrantType() {
		return "password";
	}

}
