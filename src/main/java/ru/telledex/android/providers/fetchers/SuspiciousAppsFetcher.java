/*
 * Fetches the fixed list of suspicious apps.
 */
package ru.telledex.android.providers.fetchers;

class SuspiciousAppsFetcher extends NetworkGet {

    @Override
    public String getUriSuffix() {
        return "/api/oauth/suspicious_apps.json";
    }

}
