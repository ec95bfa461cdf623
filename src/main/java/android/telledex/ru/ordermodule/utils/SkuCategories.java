/*
 * Groups SKUs by their category string in a LinkedHashMap, so categories keep the order in which
 * they first appear and each list keeps input order. For example, categories A, B, A give A with
 * the first and third SKU, then B with the second.
 */
package android.telledex.ru.ordermodule.utils;

import android.telledex.ru.ordermodule.models.Sku;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuCategories {

    public static Map<String, List<Sku>> getCategories(@NonNull List<Sku> skus) {
        Map<String, List<Sku>> categories = new LinkedHashMap<>();
        for (Sku sku: skus) {
            String category = sku.getCategory();
            if (categories.containsKey(category)) {
                categories.get(category).add(sku);
            } else {
                List<Sku> list = new ArrayList<>();
                list.add(sku);
                categories.put(category, list);
            }
        }
        return categories;
    }
    
}
