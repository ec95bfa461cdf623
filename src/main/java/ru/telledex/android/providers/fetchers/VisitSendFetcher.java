/*
 * Builds a POST request that uploads a whole visit as JSON. getEntity serializes the visit, logs
 * it and wraps it in a UTF-8 JSON body. The other overrides give the base request its endpoint,
 * API version and result log line.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;

public class VisitSendFetcher extends NetworkPost {
    private static final Class<VisitSendFetcher> TAG = VisitSendFetcher.class;

    private final IVisit visit;

    public VisitSendFetcher(IVisit visit) {
        this.visit = visit;
    }

    @Override
    RequestBody getEntity() throws UnsupportedEncodingException {
        // The visit's own toJsonString supplies the full payload, which is logged before it is
        // sent.
        final String json = visit.toJsonString();
        Logger.info(TAG, "sending visit for: " + visit.printTradePointInfo());
        Logger.info(TAG, "visit ready: " + json);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @Override
    public String getApiVersion() {
        // A visit version at or below the fixed threshold is sent as API version "8". An equal
        // version still counts; anything greater falls back to the parent's version.
        return visit.getVersion() <= 20170228 ? "8" : super.getApiVersion();
    }

    @Override
    public void logResult(String result) {
        Logger.info(TAG, "visit sending result: " + result +
                " for: " + visit.printTradePointInfo());
    }

    @Override
    public String getUriSuffix() {
        return "/api/visits.json";
    }
}
