/*
 * GET request whose path embeds the trade point id, e.g. id 42 gives
 * /api/locations/42/audit_schema.json.
 */
package ru.telledex.android.providers.fetchers;

class AuditSchemaFetcher extends NetworkGet {
    private final long tradePointId;

    AuditSchemaFetcher(long tradePointId) {
        this.tradePointId = tradePointId;
    }

    @Override
    public String getUriSuffix() {
        return "/api/locations/" + tradePointId + "/audit_schema.json";
    }
}
