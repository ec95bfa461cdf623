/*
 * Parameterless GET of the fixed /api/businesses.json path.
 */
package ru.telledex.android.providers.fetchers;

/**
 * Fetch businesses list
 */
class BusinessListFetcher extends NetworkGet {
    @Override
    public String getUriSuffix() {
        return "/api/businesses.json";
    }
}
