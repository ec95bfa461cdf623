/*
 * Builds GET requests by joining the default server URL with the subclass's getUriSuffix and
 * applying the headers from getHeaders; no body is set, so OkHttp sends a GET.
 */
package android.telledex.ru.ordermodule.network.requests.defaults;

import android.telledex.ru.ordermodule.OrderKit;

import okhttp3.Request;

/**
 * Default behavior for GET requests.
 */

public abstract class NetworkGet extends DefaultNetworkFetcher {

    @Override
    public Request prepare(String token, long mstCompanyId) {

        Request.Builder builder = new Request.Builder();
        builder.url(OrderKit.getInstance().getServer() + getUriSuffix());
        setHeaders(builder, token, mstCompanyId);
        return builder.build();
    }
}
