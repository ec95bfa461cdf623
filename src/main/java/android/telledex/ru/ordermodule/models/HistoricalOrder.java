/*
 * Holds one past order of a location: the id, creation date text, SKU count and value set at
 * construction. It also keeps a line-item list that stays null until setSkus supplies it.
 */
package android.telledex.ru.ordermodule.models;

import java.util.List;

public class HistoricalOrder {

    private long id;
    private String createdAt;
    private int skusCount;
    private String value;
    private List<Sku> skus;

    /**
     * The date argument is stored as createdAt and read back through getDate.
     */
    public HistoricalOrder(long id, String date, int skusCount, String value) {
        this.id = id;
        this.createdAt = date;
        this.skusCount = skusCount;
        this.value = value;
    }

    public String getDate() {
        return createdAt;
    }

    public int getSkusCount() {
        return skusCount;
    }

    public String getValue() {
        return value;
    }

    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public long getId() {
        return id;
    }
}
