/*
 * Converts between an Order and its cache record through the shared Gson-based JsonParser. On a
 * JSON syntax error or a null pointer, the error is logged through OrderKit's logger and null is
 * returned.
 */
package android.telledex.ru.ordermodule.utils;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.Order;
import android.telledex.ru.ordermodule.models.OrderCache;

import com.google.gson.JsonSyntaxException;

public class OrderMapper {

    public Order fromCache(OrderCache cache) {
        Order order;
        try {
            // A null cache throws and is caught; a null JSON string makes Gson return null. Either
            // way the caller gets null.
            order = JsonParser.getParser().fromJson(cache.getOrder(), Order.class);
        } catch (JsonSyntaxException | NullPointerException exc) {
            OrderKit.getInstance().getLogger()
                    .logError(OrderMapper.class, "failed to map cache to order; reason: " + exc);
            return null;
        }
        return order;
    }

    public OrderCache toCache(Order order) {
        String orderString;
        try {
            orderString = JsonParser.getParser().toJson(order);
            // The record pairs the store ID with the whole order as JSON; a null order fails at
            // getStoreId and returns null.
            return new OrderCache(order.getStoreId(), orderString);
        } catch (JsonSyntaxException | NullPointerException exc) {
            OrderKit.getInstance().getLogger()
                    .logError(OrderMapper.class, "failed to map order to cache; reason: " + exc);
            return null;
        }
    }
}
