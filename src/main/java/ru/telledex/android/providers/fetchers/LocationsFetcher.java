/*
 * Builds a locations query for a set of ids; as a SyncTimeGet, each reply also refreshes the
 * server time anchor.
 */
package ru.telledex.android.providers.fetchers;

import java.util.Collection;

class LocationsFetcher extends SyncTimeGet {

    private final Collection<Long> ids;

    LocationsFetcher(Collection<Long> ids) {
        this.ids = ids;
    }

    @Override
    public String getUriSuffix() {
        StringBuilder builder = new StringBuilder("/api/locations.json?");
        // Each id adds ids[]=N&, so ids {3, 5} give /api/locations.json?ids[]=3&ids[]=5& with a
        // trailing ampersand; an empty collection leaves just the trailing question mark.
        for (Long id : ids) {
            builder.append("ids[]=");
            builder.append(id);
            builder.append("&");
        }
        return builder.toString();
    }

}
