/*
 * Builds a scorecard statistics query, picking the merch or general endpoint and adding an
 * optional employee id and an encoded region code.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.telledex.android.helpers.guava.Strings;

class StatisticsFetcher extends NetworkGet {

    private String uri;

    StatisticsFetcher(long userId, String regionCode, boolean merch) throws UnsupportedEncodingException {
        if (merch)
            uri = "/api/scorecard_statistics/merch_stats.json";
        else
            uri = "/api/scorecard_statistics.json";
        // Only positive ids are sent; zero or negative means no employee filter.
        if (userId > 0) {
            uri += "?employee_id=" + userId;
        }
        if (!Strings.isNullOrEmpty(regionCode)) {
            String encodeRegionCode = URLEncoder.encode(regionCode, "UTF-8");
            // The separator depends on whether employee_id was added: userId 5 and code N give
            // ?employee_id=5&region_code=N, userId 0 gives ?region_code=N.
            uri += (userId > 0 ? "&" : "?") + "region_code=" + encodeRegionCode;
        }
    }

    @Override
    public String getUriSuffix() {
        return uri;
    }

}
