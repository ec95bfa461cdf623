/*
 * Describes one server call as a set of hooks: building the OkHttp request from a token, supplying
 * its headers, checking the response status, turning the response into a String and logging it,
 * plus the client, API version and URI suffix to use.
 */
package ru.telledex.android.interfaces;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;

/**
 * One server endpoint: builds the request, checks the answer and reads its body.
 */
public interface INetworkFetcher {
    Request prepare(String token) throws IOException;

    Map<String, String> getHeaders(String accessToken);

    void checkStatusCode(Response response) throws IOException, SessionExpiredException, InvalidTokenException;

    String process(Response response) throws IOException;

    void logResult(String result);

    OkHttpClient getOkClient();

    String getApiVersion();

    String getUriSuffix();
}
