/*
 * Builds the GET path for one check-in type by its numeric id.
 */
package ru.telledex.android.providers.fetchers;

class SchemaFetcher extends NetworkGet {

    private final long schemeId;

    SchemaFetcher(long schemeId) {
        this.schemeId = schemeId;
    }

    @Override
    public String getUriSuffix() {
        return "/api/checkin_types/" + schemeId + ".json";
    }
}
