/*
 * GET of orders filtered by trade point id, e.g. id 7 yields /api/orders.json?location_id=7.
 */
package ru.telledex.android.providers.fetchers;

class CheckGoalsFetcher extends NetworkGet {
    private long tradePointId;

    CheckGoalsFetcher(long tradePointId){
        this.tradePointId = tradePointId;
    }

    @Override
    public String getUriSuffix() {
        return "/api/orders.json?location_id=" + tradePointId;
    }
}
