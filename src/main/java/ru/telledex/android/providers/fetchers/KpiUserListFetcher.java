/*
 * Builds the path listing the users of a KPI template, with an optional user_id filter fixed at
 * construction.
 */
package ru.telledex.android.providers.fetchers;

class KpiUserListFetcher extends NetworkGet {

    private final String uriSuffix;

    KpiUserListFetcher(long templateId) {
        uriSuffix = "/api/kpi_templates/" + templateId + "/users.json";
    }
    KpiUserListFetcher(long templateId, long userId) {
        uriSuffix = "/api/kpi_templates/" + templateId + "/users.json?user_id=" + userId;
    }

    @Override
    public String getUriSuffix() {
        return uriSuffix;
    }
}
