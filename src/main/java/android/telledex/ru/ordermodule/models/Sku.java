/*
 * Models one catalog item in an order: identity, category, price and a quantity that may be
 * fractional, plus stock, availability, step and purchase history. getValue multiplies price by
 * quantity in decimal arithmetic and rounds up to cents. getCategory and getUnit fall back to
 * defaults when their fields are empty, and getHistory creates its list on first read.
 */
package android.telledex.ru.ordermodule.models;

import android.content.Context;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.utils.GuavaSubstitute;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Sku {

    private String externalId;
    private String name;
    private String category;
    private float price;
    private float quantity;
    private String unit;
    private String face;
    private int stock;
    /**
     * Read from and written to the JSON key float.
     */
    @SerializedName("float") private boolean decimalQuantity;
    private String stockDate;
    /**
     * The constructor does not set this, so it starts false until setAvailable is called.
     */
    private boolean available;
    private int step;
    private List<SkuHistory> history;

    public Sku(String extId, String name, String category, float price, float quantity,
               boolean decimal, String unit, int step, String face, int stock, String date) {
        this.externalId = extId;
        this.name = name;
        this.category = category;
        this.price = price;
        this.quantity = quantity;
        this.decimalQuantity = decimal;
        this.unit = unit;
        this.face = face;
        this.stock = stock;
        this.stockDate = date;
        this.step = step;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        if (!GuavaSubstitute.isNullOrEmpty(category)) return category;

        // Without a context from OrderKit, a hard-coded label is returned instead of the string
        // resource.
        Context cxt = OrderKit.getInstance().getContext();
        return cxt != null ? cxt.getString(R.string.order_uncategorised) : "Без категории";
    }

    public float getPrice() {
        return price;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getValue() {
        // Going through String.valueOf keeps the float's short decimal form, so 0.1f becomes 0.1
        // and not its longer binary expansion.
        BigDecimal mPrice = new BigDecimal(String.valueOf(price));
        BigDecimal mQuantity = new BigDecimal(String.valueOf(quantity));
        // ROUND_CEILING rounds toward positive infinity: price 1.99 times quantity 1.5 is 2.985,
        // which becomes 2.99.
        return mPrice.multiply(mQuantity).setScale(2, BigDecimal.ROUND_CEILING).floatValue();
    }

    public String getFace() {
        return face;
    }

    public int getStock() {
        return stock;
    }

    public String getStockDate() {
        return stockDate;
    }

    public void setStock(int value) {
        stock = value;
    }

    public boolean isDecimalQuantity() {
        return decimalQuantity;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean flag) {
        available = flag;
    }

    /**
     * Returns the caller's fallback when unit is null or empty.
     */
    public String getUnit(String defString) {
        if (!GuavaSubstitute.isNullOrEmpty(unit)) return unit;
        return defString;
    }

    public void setDecimalQuantity(boolean decimalQuantity) {
        this.decimalQuantity = decimalQuantity;
    }

    public int getStep() {
        return step;
    }

    public List<SkuHistory> getHistory() {
        // Creates the list lazily, so callers can add to the result without a null check.
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    public void setHistory(List<SkuHistory> history) {
        this.history = history;
    }

    /**
     * One past purchase of the item, with date, quantity and price kept as raw strings.
     */
    public static class SkuHistory {

        private String date;
        private String quantity;
        private String price;

        public SkuHistory(String date, String quantity, String price) {
            this.date = date;
            this.quantity = quantity;
            this.price = price;
        }

        public String getDate() {
            return date;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }
    }

}
