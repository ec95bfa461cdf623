/*
 * Builds the path for KPI templates, optionally filtered by business_id; as a SyncTimeGet, each
 * reply also updates the server time anchor.
 */
package ru.telledex.android.providers.fetchers;

class KpiTemplatesFetcher extends SyncTimeGet {

    private final String BASE_URI = "/api/kpi_templates.json";
    private final String uriSuffix;

    KpiTemplatesFetcher() {
        uriSuffix = BASE_URI;
    }

    KpiTemplatesFetcher(long businessId) {
        uriSuffix = BASE_URI + "?business_id=" + businessId;
    }

    @Override
    public String getUriSuffix() {
        return uriSuffix;
    }
}
