/*
 * Base for GET calls: joins the app's API URL with the subclass path, applies the shared headers
 * with the token, and builds the request.
 */
package ru.telledex.android.providers.fetchers;

import okhttp3.Request;

import ru.telledex.android.App;

public abstract class NetworkGet extends DefaultNetworkFetcher {


    @Override
    public Request prepare(String token) {
		Request.Builder builder = new Request.Builder();
		builder.url(App.getApiUrl() + getUriSuffix());
        setHeaders(builder, token);
        return builder.build();
	}
}
