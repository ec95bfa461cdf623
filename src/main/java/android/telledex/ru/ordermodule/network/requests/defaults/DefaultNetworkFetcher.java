/*
 * Supplies the shared INetworkFetcher behavior: a Token Authorization header built from token and
 * company id, API version 1, status checks that turn failures into exceptions, reading the body as
 * a string, and result logging. Subclasses add the URL suffix and prepare. setHeaders copies
 * whatever getHeaders returns, so overriding getHeaders changes the headers of every prepared
 * request.
 */
package android.telledex.ru.ordermodule.network.requests.defaults;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.network.DefaultOkHttpClient;
import android.telledex.ru.ordermodule.network.INetworkFetcher;
import android.telledex.ru.ordermodule.network.SessionExpiredException;
import android.telledex.ru.ordermodule.utils.GuavaSubstitute;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Default network requests behavior.
 */

public abstract class DefaultNetworkFetcher implements INetworkFetcher {

    private static final String API_VERSION_1 = "1";

    @Override
    public Map<String, String> getHeaders(String token, long mstCompanyId) {
        Map<String, String> map = new HashMap<>();
        // With token abc and company 7, the value is Token mst_token="abc" company_mst_id="7".
        map.put("Authorization", "Token mst_token=" + '"' + token + '"' + " company_mst_id=" + '"' + mstCompanyId + '"');
        return map;
    }

    protected final void setHeaders(Request.Builder builder, String token, long mstCompanyId) {
        Map<String, String> headers = getHeaders(token, mstCompanyId);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // OkHttp's header replaces any earlier value with the same name, so each key appears
            // once.
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean checkStatusCode(Response responseBody, OrderKit.OrderLogger logger) throws IOException, SessionExpiredException {
        int code = responseBody.code();

        if (code >= 200 && code < 300) {
            return true;
        }

        logger.logWarn(getClass(), "Response status code: " + code);
        // The body is read only on failure, to build the message; a 2xx body stays unread so
        // process can read it.
        String message = responseBody.body().string();
        // A 401 becomes SessionExpiredException so callers can tell an expired session from other
        // failures, which surface as IOException.
        if (code == 401) {
            throw new SessionExpiredException(message);
        }
        throw new IOException(message);
    }

    @Override
    public OkHttpClient getOkClient() {
        return DefaultOkHttpClient.getOkClient();
    }

    @Override
    public String process(Response responseBody) throws IOException {
        return responseBody.body().string();
    }

    @Override
    public void logResult(OrderKit.OrderLogger logger, String json) {
        if (GuavaSubstitute.isNullOrEmpty(json)) {
            logger.logWarn(getClass(), "finish result is null or empty");
        } else {
            logger.logInfo(getClass(), "finish result is ok. Result: " + json);
        }
    }

    @Override
    public String getApiVersion() {
        return API_VERSION_1;
    }
}
