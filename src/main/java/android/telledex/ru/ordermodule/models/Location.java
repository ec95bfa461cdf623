/*
 * Describes a store location by external id, address and signboard name, with an order history
 * list that stays null until setHistory is called.
 */
package android.telledex.ru.ordermodule.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Location {

    private String externalId;
    private String address;
    /**
     * Gson reads and writes this field under the JSON key signboard_name.
     */
    @SerializedName("signboard_name") private String signboard;
    private List<HistoricalOrder> mHistoricalOrder;

    public Location(String id, String address, String signboard) {
        this.externalId = id;
        this.address = address;
        this.signboard = signboard;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getAddress() {
        return address;
    }

    public String getSignboard() {
        return signboard;
    }

    /**
     * Returns null, not an empty list, when no history has been set.
     */
    public List<HistoricalOrder> getHistory() {
        return mHistoricalOrder;
    }

    public void setHistory(List<HistoricalOrder> historicalOrders) {
        mHistoricalOrder = historicalOrders;
    }
}
