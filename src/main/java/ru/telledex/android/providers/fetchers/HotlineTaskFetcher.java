/*
 * Posts a new order for a trade point as a URL-encoded form, built from an event's trade point id,
 * author text and client UUID. It has the same shape as the location problem request, but uses
 * order[...] keys and the orders path.
 */
package ru.telledex.android.providers.fetchers;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import ru.telledex.android.models.json.events.EventContent;

class HotlineTaskFetcher extends NetworkPost {
    private final long tpId;
    private String content;
    private UUID uuid;

    HotlineTaskFetcher(@NonNull EventContent content) {
        super();

        this.tpId = content.getTradePointId();
        this.content = content.getAuthorText();
        this.uuid = content.getUuid();
    }

    @Override
    RequestBody getEntity() throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        params.put("order[location_id]", Long.toString(tpId));
        // content is the author text, not the executor text used by the answer request.
        params.put("order[content]", content);
        // The event's UUID becomes order[client_id] in its standard string form, so the event must
        // carry one.
        params.put("order[client_id]", uuid.toString());

        // FormBody percent-encodes the bracketed keys, and HashMap gives no fixed field order.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public String getUriSuffix() {
        return "/api/orders.json";
    }
}
