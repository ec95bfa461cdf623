/*
 * Gson maps the response's "orders" array into history as a list of HistoricalOrder.
 */
package android.telledex.ru.ordermodule.network.responses;

import android.telledex.ru.ordermodule.models.HistoricalOrder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationHistoryAnswer {

    @SerializedName("orders")
    public List<HistoricalOrder> history;
}
