/*
 * Gives endpoint fetchers their shared behaviour: versioned Accept and bearer Authorization
 * headers, a status check that turns error replies into typed exceptions, result logging, the
 * shared OkHttp client and reading the body as text. Subclasses add the path and the request body.
 * setHeaders copies whatever getHeaders returns, so overriding getHeaders or getApiVersion changes
 * the headers on every request built through it.
 */
package ru.telledex.android.providers.fetchers;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.INetworkFetcher;
import ru.telledex.android.providers.DefaultOkHttpClient;
import ru.telledex.android.providers.MstServerException;
import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;

/**
 * Default implementation of endpoint data fetcher
 */
abstract class DefaultNetworkFetcher implements INetworkFetcher {
    /**
     * Package-visible API version value. The default returned by getApiVersion is API_V_10.
     */
    static final String API_V_8 = "8";
    private static final String API_V_10 = "10";

    @Override
    public Map<String, String> getHeaders(@NonNull String accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.mobileforce+json;version=" + getApiVersion());
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    /**
     * Copies getHeaders onto the builder. OkHttp's header() replaces any earlier value with the
     * same name rather than adding a second one.
     */
    protected final void setHeaders(@NonNull Request.Builder builder, @NonNull String accessToken) {
        for (Map.Entry<String, String> entry : getHeaders(accessToken).entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void checkStatusCode(Response response) throws IOException, SessionExpiredException, InvalidTokenException {
        final int statusCode = response.code();
        // Only 200 counts as success; 201, 204 or any other code goes down the error path.
        if (statusCode != 200) {
            Logger.warn(getClass(), "Response status code: " + statusCode);
            String httpContentType = response.header("Content-Type");
            // Without a JSON content type the body is not read. The server exception is then built
            // from the status code and reason phrase alone.
            if (httpContentType == null || httpContentType.isEmpty() || !Strings.nullToEmpty(httpContentType).contains("application/json")) {
                throw MstServerException.build(null, statusCode, response.message());
            }

            // Reads the whole body as text and hands it to build. The default answer of the
            // resulting exception supplies the error code checked below.
            MstServerException mstServerException = (MstServerException) MstServerException.build(
                    response.body().string(),
                    statusCode,
                    response.message()
            );
            // A 401 is mapped by its error code: an expired access token becomes
            // SessionExpiredException and an invalid token becomes InvalidTokenException. Any
            // other code, or any other status, falls through to the generic server exception.
            if (statusCode == 401) {
                final int errorCode = mstServerException.getDefaultMstAnswer().getErrorCode();
                if (errorCode == Authorization.ACCESS_TOKEN_EXPIRED_ERROR_CODE) {
                    throw new SessionExpiredException();
                }
                else if (errorCode == Authorization.INVALID_TOKEN_ERROR_CODE) {
                    throw new InvalidTokenException();
                }
            }

            throw mstServerException;
        }
    }

    @Override
    public void logResult(String result) {
        Logger.info(getClass(), "finish result : " + result);
    }

    @Override
    public OkHttpClient getOkClient() {
        return DefaultOkHttpClient.getOkClient();
    }

    /**
     * Reads the full body as text. An OkHttp response body can be read only once, so nothing else
     * may consume it before this call.
     */
    @Override
    public String process(@NonNull Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public String getApiVersion() {
        return API_V_10;
    }
}
