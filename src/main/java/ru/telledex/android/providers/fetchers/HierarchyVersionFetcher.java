/*
 * Parameterless GET of the fixed locations versions path.
 */
package ru.telledex.android.providers.fetchers;

class HierarchyVersionFetcher extends NetworkGet {
    @Override
    public String getUriSuffix() {
        return "/api/locations/versions.json";
    }
}
