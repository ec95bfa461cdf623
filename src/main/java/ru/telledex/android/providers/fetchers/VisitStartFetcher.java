/*
 * Builds a POST request that announces the start of a visit. It sends to the same endpoint as a
 * full visit upload, but its body comes from VisitStartToJsonAdapter instead of the visit's own
 * JSON.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.VisitStartToJsonAdapter;

public class VisitStartFetcher extends NetworkPost {
    private static final Class<VisitStartFetcher> TAG = VisitStartFetcher.class;

    private final IVisit visit;

    public VisitStartFetcher(IVisit visit) {
        this.visit = visit;
    }

    @Override
    RequestBody getEntity() throws UnsupportedEncodingException {
        // The adapter, not visit.toJsonString(), decides which visit fields go into the start
        // payload.
        final String json = new VisitStartToJsonAdapter(visit).toJsonString();
        Logger.info(TAG, "sending start visit for: " + visit.printTradePointInfo());
        Logger.info(TAG, "start visit ready: " + json);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @Override
    public void logResult(String result) {
        Logger.info(TAG, "start visit sending result: " + result +
                " for: " + visit.printTradePointInfo());
    }

    /**
     * With no getApiVersion override, the start request takes the parent's API version whatever
     * the visit's version is.
     */
    @Override
    public String getUriSuffix() {
        return "/api/visits.json";
    }
}
