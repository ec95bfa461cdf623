/*
 * Builds a GET request for the SKUs of a store given by its external id; NetworkGet supplies the
 * URL and headers.
 */
package android.telledex.ru.ordermodule.network.requests;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.network.requests.defaults.NetworkGet;

/**
 * Fetches the list of SKUs for the given store ID.
 */

public class SkusGet extends NetworkGet {

    private String storeId;

    public SkusGet(OrderKit.OrderLogger logger, String storeId) {
        this.storeId = storeId;
        logger.logInfo(SkusGet.class, "getting skus for store " + storeId);
    }

    @Override
    public String getUriSuffix() {
        // Store S1 gives /api/skus.json?store_ext_id=S1.
        return "/api/skus.json?store_ext_id=" + storeId;
    }
}
