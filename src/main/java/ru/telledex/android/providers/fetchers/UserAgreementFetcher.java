/*
 * Posts acceptance of a user agreement version and maps the server's already-accepted error to its
 * own exception.
 */
package ru.telledex.android.providers.fetchers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.telledex.android.providers.AlreadyConfirmedAgreementException;
import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;

class UserAgreementFetcher extends NetworkPost {

	private final String currentUserAgreement;

	UserAgreementFetcher(String currentUserAgreement) {
		this.currentUserAgreement = currentUserAgreement;
	}

	@Override
	RequestBody getEntity() throws UnsupportedEncodingException {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("version", currentUserAgreement);
        return builder.build();
	}

	@Override
	public void checkStatusCode(Response response) throws IOException, SessionExpiredException, InvalidTokenException {
		try {
			super.checkStatusCode(response);
		} catch (IOException e) {
			// The shared check reports errors as IOException; one whose message contains this
			// phrase is rethrown as AlreadyConfirmedAgreementException, and any other is rethrown
			// unchanged.
			if (e.getMessage() != null && e.getMessage().contains("user has already accepted agreement")) {
				throw new AlreadyConfirmedAgreementException(e);
			} else {
				throw e;
			}
		}
	}

	@Override
	public String getUriSuffix() {
		return "/api/oauth/accept_agreement.json";
	}

}
