/*
 * Sends an executor's status and answer for an existing order or report as a URL-encoded form PUT.
 * The event type read at construction decides both the field prefix and the path. Exactly "Order"
 * targets /api/orders/{id}.json with order[...] fields, and any other type targets
 * /api/fi_reports/{id}.json with fi_report[...] fields.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import ru.telledex.android.models.json.events.EventContent;

class HotlineTaskAnswerFetcher extends NetworkPut {
    private String status;
    private String answer;
    private String type;
    private final long subjectId;

    HotlineTaskAnswerFetcher(EventContent content) {
        super();

        subjectId = content.getSubjectId();
        status = content.getStatus();
        answer = content.getExecutorText();
        type = content.getEventType();
    }

    @Override
    RequestBody getEntity() throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        // The comparison is case-sensitive, so "order" takes the report branch. The same test in
        // getUriSuffix keeps the body and the path consistent.
        if (type.equals("Order")) {
            params.put("order[status]", status);
            params.put("order[answer]", answer);
        } else {
            params.put("fi_report[status]", status);
            params.put("fi_report[answer]", answer);
        }

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public String getUriSuffix() {
        if (type.equals("Order")) {
            // For example, subject 15 with type Order gives /api/orders/15.json.
            return "/api/orders" + "/" + subjectId + ".json";
        } else {
            return "/api/fi_reports" + "/" + subjectId + ".json";
        }
    }
}
