/*
 * Builds the order being placed: line items, store and customer details, a comment and a delivery
 * Calendar. Every add or bulk set re-sorts the items by name under Russian collation. Items are
 * looked up and removed by external id, and removeNulls drops zero-quantity lines. toJsonString
 * first derives the deliveryDate text from the Calendar and then serializes the whole object
 * through the shared JSON parser, so the date text is refreshed on each call.
 */
package android.telledex.ru.ordermodule.models;

import android.telledex.ru.ordermodule.utils.DeliveryDateFormatter;
import android.telledex.ru.ordermodule.utils.JsonParser;

import com.google.gson.annotations.SerializedName;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Order {
    /**
     * Serialized under the JSON key phone; filled through setUser.
     */
    @SerializedName("phone") private String userName;
    private String storeExtId;
    private String commentary = "";
    private String address;
    private String signboard;
    private String deliveryDate;
    private List<Sku> skus;
    private Calendar date;

    /**
     * Text fields and the item list start empty; date stays null until setDate is called.
     */
    public Order() {
        userName = "";
        storeExtId = "";
        commentary = "";
        address = "";
        signboard = "";
        deliveryDate = "";
        skus = new ArrayList<>();
    }

    /**
     * Scans in sorted order and returns the first item whose external id matches, or null when
     * none does.
     */
    public Sku getSkuById(String skuExtId) {
        for (Sku sku : skus) {
            if (sku.getExternalId().equals(skuExtId)) return sku;
        }
        return null;
    }

    public void addSku(Sku sku) {
        skus.add(sku);
        sortOrder(skus);
    }

    /**
     * Appends to the existing items rather than replacing them, so two calls keep both lists,
     * duplicates included, and then re-sorts.
     */
    public void setSkus(List<Sku> skusList) {
        skus.addAll(skusList);
        sortOrder(skus);
    }

    private void sortOrder(List<Sku> currentList) {

        // Russian collation orders Cyrillic names alphabetically instead of by raw char code.
        final Collator collator = Collator.getInstance(new Locale("ru", "RU"));

        Collections.sort(currentList, new Comparator<Sku>() {
            @Override
            public int compare(Sku firstElement, Sku secondElement) {

                String stringA = firstElement.getName();
                String stringB = secondElement.getName();

                return collator.compare(stringA, stringB);
            }
        });
    }

    /**
     * Stops after the first match, so later items with the same id are kept.
     */
    public void removeSkuById(String skuExtId) {
        Iterator<Sku> iterator = skus.listIterator();
        while (iterator.hasNext()) {
            Sku item = iterator.next();
            if (item.getExternalId().equals(skuExtId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Drops every item whose quantity is exactly 0; for example an item with quantity 0.5 stays.
     */
    public void removeNulls() {
        Iterator<Sku> iterator = skus.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().getQuantity() == 0) {
                iterator.remove();
            }
        }
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public String getStoreId() {
        return storeExtId;
    }

    public void setStoreId(String extId) {
        storeExtId = extId;
    }

    public String toJsonString() {
        // Recomputed from date with the device locale on every call, so the JSON always follows
        // the current Calendar.
        deliveryDate = new DeliveryDateFormatter().formatForServer(date, Locale.getDefault());
        return JsonParser.getParser().toJson(this);
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSignboard(String signboard) {
        this.signboard = signboard;
    }

    public void setUser(String user) {
        this.userName = user;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar mDeliveryDate) {
        this.date = mDeliveryDate;
    }
}
