/*
 * Builds a GET request for one order's details, with the order id placed in the URL path;
 * NetworkGet supplies the URL and headers.
 */
package android.telledex.ru.ordermodule.network.requests;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.network.requests.defaults.NetworkGet;

/**
 * Fetches the list of SKUs from the given order.
 */

public class OrderSkusGet extends NetworkGet {

    private long mOrderId;

    public OrderSkusGet(long orderId, OrderKit.OrderLogger logger) {
        mOrderId = orderId;
        logger.logInfo(OrderSkusGet.class, "getting skus for order " + mOrderId);
    }

    @Override
    public String getUriSuffix() {
        // For order id 42 the suffix is /api/orders/42.json.
        return "/api/orders/" + mOrderId + ".json";
    }
}
