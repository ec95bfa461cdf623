/*
 * Builds the GET path for one page of ten wall items from the given offset, optionally filtered by
 * location.
 */
package ru.telledex.android.providers.fetchers;

class WallFetcher extends NetworkGet {
    private final int ITEMS_COUNT = 10;

    private final long locationId;
    private final int offset;

    WallFetcher(long locationId, int offset) {
        this.locationId = locationId;
        this.offset = offset;
    }

    @Override
    public String getUriSuffix() {
        String path = "/api/lenta_items.json" + "?limit=" + ITEMS_COUNT + "&offset=" + offset;
        // A locationId of -1 drops the filter. Otherwise locationId 5 with offset 20 gives
        // "...?limit=10&offset=20&location_id=5".
        if (locationId != -1)
            path += "&location_id=" + locationId;

        return path;
    }
}
