/*
 * Builds a nearby-locations query from coordinates written with Java's default double-to-string
 * form; the SyncTimeGet base updates the server time from each reply.
 */
package ru.telledex.android.providers.fetchers;

class NearbyLocationsFetcher extends SyncTimeGet {
    private final double latitude;
    private final double longitude;

    NearbyLocationsFetcher(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String getUriSuffix() {
        return "/api/locations/nearby.json?latitude=" + latitude + "&longitude=" + longitude;
    }
}
