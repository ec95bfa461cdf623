/*
 * Declares one request to the order server as separate steps: building the Request with headers
 * from the token and company id, checking the response status, reading the body as a string and
 * logging it. The implementer also supplies the OkHttpClient, API version and URI suffix.
 */
package android.telledex.ru.ordermodule.network;

import android.telledex.ru.ordermodule.OrderKit;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Один запрос к серверу заказов: готовит запрос, проверяет и читает ответ.
 */
public interface INetworkFetcher {

    Request prepare(String token, long mstCompanyId) throws IOException;

    Map<String, String> getHeaders(String token, long mstCompanyId);

    /**
     * Besides IOException, this may throw SessionExpiredException, so callers have to handle the
     * session ending separately from network failures.
     */
    boolean checkStatusCode(Response responseBody, OrderKit.OrderLogger logger) throws IOException, SessionExpiredException;

    String process(Response responseBody) throws IOException;

    void logResult(OrderKit.OrderLogger logger, String json);

    OkHttpClient getOkClient();

    String getApiVersion();

    String getUriSuffix();
}
