/*
 * Builds POST requests whose body comes from the subclass's getMediaType and getContent, sent to
 * the default server URL plus getUriSuffix, with headers from getHeaders.
 */
package android.telledex.ru.ordermodule.network.requests.defaults;

import android.telledex.ru.ordermodule.OrderKit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Default POST requests behavior.
 */

public abstract class NetworkPost extends DefaultNetworkFetcher {

    public abstract MediaType getMediaType();

    public abstract String getContent();

    protected RequestBody getEntity() throws IOException {
        return RequestBody.create(getMediaType(), getContent());
    }

    @Override
    public Request prepare(String token, long mstCompanyId) throws IOException {

        Request.Builder builder = new Request.Builder().url(OrderKit.getInstance().getServer() + getUriSuffix());
        setHeaders(builder, token, mstCompanyId);
        // The body is created here, so it reflects the subclass's state when prepare runs.
        builder.post(getEntity());
        return builder.build();
    }

}
