/*
 * Fetches planned locations; the SyncTimeGet base updates the server time from each reply.
 */
package ru.telledex.android.providers.fetchers;

class VisitPlanFetcher extends SyncTimeGet {

	@Override
	public String getUriSuffix() {
		return "/api/locations/planned.json";
	}

}
