/*
 * Paged GET of location events by URL-encoded external id, with a limit, an offset and an optional
 * anchor id.
 */
package ru.telledex.android.providers.fetchers;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class EventsFetcher extends SyncTimeGet {
    private final long anchorIdx;
    private final int offset;
    private final int count;
    private String externalId;

    EventsFetcher(@NonNull String externalId,
                  long anchorIdx,
                  int offset,
                  int count) throws UnsupportedEncodingException {
        super();

        // The id is encoded once at construction, so getUriSuffix appends it directly.
        this.externalId = URLEncoder.encode(externalId, "UTF-8");
        this.anchorIdx = anchorIdx;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public String getUriSuffix() {
        String path = "/api/locations/events.json" + "?location_ext_id=" + externalId + "&limit=" + count + "&offset=" + offset;
        // Only a positive anchor is sent; 0 or a negative value leaves uniq_id out. For example,
        // ("x", 0, 20, 10) gives ?location_ext_id=x&limit=10&offset=20.
        if(anchorIdx > 0){
            path += "&uniq_id=" + anchorIdx;
        }
        return path;
    }

}
