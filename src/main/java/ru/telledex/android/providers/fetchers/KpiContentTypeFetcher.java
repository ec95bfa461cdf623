/*
 * Builds the GET path for KPI content types, optionally narrowed to one user by a user_id query
 * parameter fixed at construction.
 */
package ru.telledex.android.providers.fetchers;

class KpiContentTypeFetcher extends NetworkGet {

    private final String BASE_URI = "/api/kpi_content_type.json";
    private final String uriSuffix;

    KpiContentTypeFetcher() {
        uriSuffix = BASE_URI;
    }

    KpiContentTypeFetcher(long userId) {
        uriSuffix = BASE_URI + "?user_id=" + userId;
    }

    @Override
    public String getUriSuffix() {
        return uriSuffix;
    }
}
