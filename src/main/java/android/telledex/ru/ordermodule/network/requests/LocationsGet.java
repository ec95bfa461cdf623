/*
 * Builds the GET request for locations linked with a route. It differs from other NetworkGet
 * requests in three ways: it targets the MST server instead of the default server, it sends Bearer
 * auth instead of the token and company header, and it asks for API version 9 in the Accept
 * header.
 */
package android.telledex.ru.ordermodule.network.requests;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.network.requests.defaults.NetworkGet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the list of locations linked with a route.
 */
public class LocationsGet extends NetworkGet {

    public LocationsGet(OrderKit.OrderLogger logger) {
        logger.logInfo(getClass(), "getting locations");
    }

    @Override
    public Request prepare(String token, long companyId) {
        Request.Builder builder = new Request.Builder();
        builder.url(OrderKit.getInstance().getMstServer() + getUriSuffix());
        // The -1 company id has no effect, because getHeaders in this class ignores the company
        // id.
        setHeaders(builder, token, -1);
        return builder.build();
    }

    @Override
    public Map<String, String> getHeaders(String token, long companyId) {
        Map<String, String> headers = new HashMap<>();
        // Because getApiVersion returns "9", the value becomes
        // application/vnd.mobileforce+json;version=9.
        headers.put("Accept", "application/vnd.mobileforce+json;version=" + getApiVersion());
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    @Override
    public String process(Response responseBody) throws IOException {
        return super.process(responseBody);
    }

    @Override
    public String getApiVersion() {
        return "9";
    }

    @Override
    public String getUriSuffix() {
        return "/api/locations/linked_with_route.json";
    }
}
