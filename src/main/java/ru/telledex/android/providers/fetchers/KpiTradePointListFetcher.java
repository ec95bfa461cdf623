/*
 * Builds the path listing the locations of a KPI template, with an optional user_id filter; the
 * suffix is fixed at construction and returned unchanged.
 */
package ru.telledex.android.providers.fetchers;

class KpiTradePointListFetcher extends NetworkGet {

    private final String uriSuffix;

    KpiTradePointListFetcher(long templateId) {
        uriSuffix = "/api/kpi_templates/" + templateId + "/locations.json";
    }
    KpiTradePointListFetcher(long templateId, long userId) {
        uriSuffix = "/api/kpi_templates/" + templateId + "/locations.json?user_id=" + userId;
    }

    @Override
    public String getUriSuffix() {
        return uriSuffix;
    }
}
