/*
 * Sends an order as a JSON POST to /api/orders.json on the default server: getContent wraps the
 * order's JSON under an "order" key, and NetworkPost.prepare attaches it with the JSON media type.
 */
package android.telledex.ru.ordermodule.network.requests;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.Order;
import android.telledex.ru.ordermodule.network.requests.defaults.NetworkPost;

import okhttp3.MediaType;

/**
 * Sends the order data to the server.
 */
public class OrderPost extends NetworkPost {

    private Order mOrder;

    public OrderPost(OrderKit.OrderLogger logger, Order order) {
        mOrder = order;
        // This must run after mOrder is assigned, because getContent dereferences it; getEntity
        // builds the body again later.
        String orderString = getContent();
        logger.logInfo(OrderPost.class, "Sending order:" + orderString);
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public String getContent() {
        String orderString = "{\"order\":" + mOrder.toJsonString() + "}";
        return orderString;
    }

    @Override
    public String getUriSuffix() {
        return "/api/orders.json";
    }


}
