/*
 * GET request to the checkin types endpoint, filtered by a location external id and a report type.
 */
package ru.telledex.android.providers.fetchers;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class AvailableSchemasFethcher extends NetworkGet {
    @NonNull
    private String tradePointExternalId;
    private String reportsType;

    AvailableSchemasFethcher(@NonNull String tradePointExternalId,
                             String reportsType) throws UnsupportedEncodingException {
        // The external id is URL-encoded once here, so a value like "A B" is sent as A+B. UTF-8 is
        // a standard charset, so the declared UnsupportedEncodingException does not occur with
        // this name.
        this.tradePointExternalId = URLEncoder.encode(tradePointExternalId, "UTF-8");
        this.reportsType = reportsType;
    }

    @Override
    public String getUriSuffix() {
        // reportsType goes into the query as given, without URL encoding, unlike the external id.
        return "/api/checkin_types.json" + "?location_ext_id=" + tradePointExternalId + "&type=" + reportsType;
    }
}
