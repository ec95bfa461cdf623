/*
 * Posts a new location problem as a URL-encoded form built from an event's trade point id, author
 * text and client UUID.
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

class HotlineProblemFetcher extends NetworkPost {
    private final long tpId;
    private String content;
    private UUID uuid;

    HotlineProblemFetcher(@NonNull EventContent content) {
        super();

        // Values are copied into fields at construction, so later changes to the EventContent do
        // not alter this request.
        this.tpId = content.getTradePointId();
        this.content = content.getAuthorText();
        this.uuid = content.getUuid();
    }

    @Override
    RequestBody getEntity() throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        params.put("location_problem[location_id]", Long.toString(tpId));
        params.put("location_problem[content]", content);
        // The UUID is sent in its standard 36-character string form; the event must carry a
        // non-null UUID.
        params.put("location_problem[client_id]", uuid.toString());

        // FormBody percent-encodes names and values, so the bracketed keys go out encoded. Field
        // order follows HashMap iteration and is not fixed.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public String getUriSuffix() {
        return "/api/locations/problems.json";
    }
}
