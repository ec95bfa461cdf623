/*
 * Loads SKUs, locations, location order history and one order's SKUs, and posts an order. Each of
 * these goes through a caller-supplied fetcher and returns a wrapper object.
 */
package android.telledex.ru.ordermodule.network;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetLocationHistoryWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetLocationsWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetOrderSkusWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetSkuWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.PostOrderWrapper;
import android.telledex.ru.ordermodule.utils.OrderManager;

public interface IRepository {

    GetSkuWrapper getSkus(INetworkFetcher fetcher);

    /**
     * Posting also needs the order manager holding the order and an analytics object for the send
     * event.
     */
    PostOrderWrapper postOrder(OrderKit.OrderAnalytics analytics,
                               OrderManager orderManager,
                               INetworkFetcher fetcher);

    GetLocationsWrapper getLocations(INetworkFetcher fetcher);

    GetLocationHistoryWrapper getLocationHistory(INetworkFetcher fetcher);

    GetOrderSkusWrapper getOrderSkus(INetworkFetcher fetcher);
}
