/*
 * Base for PUT calls: the URL is the API root plus getUriSuffix, and the body comes from
 * getEntity, which each subclass builds.
 */
package ru.telledex.android.providers.fetchers;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

import ru.telledex.android.App;

abstract class NetworkPut extends DefaultNetworkFetcher {



    @Override
    public Request prepare(String token) throws IOException {
        Request.Builder builder = new Request.Builder().url(App.getApiUrl()+getUriSuffix());
        setHeaders(builder, token);
        Request request = builder.put(getEntity()).build();
        return request;
    }

    /**
     * Called from prepare after the headers are set; an IOException here stops the request from
     * being built.
     */
    abstract RequestBody getEntity() throws IOException;

}
