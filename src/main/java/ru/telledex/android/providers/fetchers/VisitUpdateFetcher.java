/*
 * Builds a PUT request that sends an existing visit's full JSON to a URL holding its id. Body,
 * API-version choice and logging follow the POST upload.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;

public class VisitUpdateFetcher extends NetworkPut {
    private static final Class<VisitUpdateFetcher> TAG = VisitUpdateFetcher.class;

    private final IVisit visit;

    public VisitUpdateFetcher(IVisit visit) {
        this.visit = visit;
    }

    @Override
    RequestBody getEntity() throws UnsupportedEncodingException {
        final String json = visit.toJsonString();
        Logger.info(TAG, "update visit for: " + visit.printTradePointInfo());
        Logger.info(TAG, "visit ready: " + json);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @Override
    public String getApiVersion() {
        // Same version rule as the full upload: at or below the threshold gives "8", otherwise the
        // parent's version.
        return visit.getVersion() <= 20170228 ? "8" : super.getApiVersion();
    }

    @Override
    public String getUriSuffix() {
        // The visit id goes into the path, so id 42 gives "/api/visits/42.json".
        return "/api/visits/" + visit.getId() + ".json";
    }

    @Override
    public void logResult(String result) {
        Logger.info(TAG, "visit update result: " + result +
                " for: " + visit.printTradePointInfo());
    }
}
