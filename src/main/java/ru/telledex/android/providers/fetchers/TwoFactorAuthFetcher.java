package ru.telledex.android.providers.fetchers;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFactorAuthFetcher extends BaseSessionFetcher {

	private static final String PWD = "password";
	private static final String SECOND_FACTOR_PDW = "otp_attempt";
	private static final String USERNAME = "username";
	private final String user;
	private final String pwd;
	private final String secondFactorPwd;

	TwoFactorAuthFetcher(String user, String pwd, String secondFactorPwd,
                         String clientType, String clientId, String clientSecret) {
		// Arguments go as client type, client id, client secret, which differs from the order used
		// by the other session fetchers.
		super(clientType, clientId, clientSecret);
		this.user = user;
		this.pwd = pwd;
		this.secondFactorPwd = secondFactorPwd;
	}

	@Override
	protected void processEntity(JSONObject json) throws JSONException {
		// The one-time code is sent as "otp_attempt" alongside the normal password fields.
		json.put(USERNAME, user)
				.put(PWD, pwd)
                .put(SECOND_FACTOR_PDW, secondFactorPwd);
	}

	@Override
	protected String getGrantType() {
		return "password";
	}

}
