/*
 * Holds the single HistoricalOrder read from an order details response.
 */
package android.telledex.ru.ordermodule.network.responses;

import android.telledex.ru.ordermodule.models.HistoricalOrder;

public class OrderSkusAnswer {

    public HistoricalOrder order;
}
