/*
 * Base for DELETE calls: subclasses supply only the path, which is appended to the app's API URL,
 * while setHeaders applies the token and common headers.
 */
package ru.telledex.android.providers.fetchers;

import java.io.IOException;

import okhttp3.Request;

import ru.telledex.android.App;

abstract class NetworkDelete extends DefaultNetworkFetcher {
    @Override
    public Request prepare(String token) throws IOException {
        Request.Builder builder = new Request.Builder().url(App.getApiUrl() + getUriSuffix());
        setHeaders(builder, token);
        Request request = builder.delete().build();
        return request;
    }

}
