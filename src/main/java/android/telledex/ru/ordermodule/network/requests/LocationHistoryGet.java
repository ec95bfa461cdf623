/*
 * Builds a GET request for a store's past orders: the constructor stores and logs the external
 * store id and limit, and the inherited NetworkGet.prepare adds getUriSuffix to the server URL.
 */
package android.telledex.ru.ordermodule.network.requests;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.network.requests.defaults.NetworkGet;

/**
 * Fetches the history of orders in the given location.
 */

public class LocationHistoryGet extends NetworkGet {

    private String mExternalId;
    private int mLimit;

    public LocationHistoryGet(String extId, int limit, OrderKit.OrderLogger logger) {
        mExternalId = extId;
        mLimit = limit;
        logger.logInfo(LocationHistoryGet.class, "getting history orders for store " + mExternalId + " and limit " + mLimit);
    }

    @Override
    public String getUriSuffix() {
        // Both values are joined as given, so id S1 with limit 20 gives
        // /api/orders.json?store_ext_id=S1&limit=20.
        return "/api/orders.json?store_ext_id=" + mExternalId + "&limit=" + mLimit;
    }
}
