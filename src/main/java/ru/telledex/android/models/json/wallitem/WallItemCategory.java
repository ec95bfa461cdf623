/*
 * Named wall item category with merchandising text, share values and SKU counts, plus the same
 * display helpers as WallItemAdditional.
 */
package ru.telledex.android.models.json.wallitem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.telledex.android.helpers.logs.Logger;

public class WallItemCategory {
    public static final String SHARE_DIVIDER = "%,";

    public String name;
    public String merchandising;
    public Map<String, Double> share;
    public Skus skus;

    @Override
    public String toString() {
        return "WallItemCategory{" +
                "name='" + name + '\'' +
                ", merchandising='" + merchandising + '\'' +
                ", share='" + share + '\'' +
                ", skus='" + skus + '\'' +
                '}';
    }

    /**
     * Returns an empty list when share is null; otherwise each entry is the name, a space and the
     * value.
     */
    public List<String> getShareList(String divider) {
        String str = String.valueOf(share);
        Logger.info(WallItemCategory.class, "getShareList " + str);
        List<String> shareList = new ArrayList<>();
        if (share == null) {
            return shareList;
        }
        for (String key : share.keySet()) {
            shareList.add(key+" "+String.valueOf(share.get(key)));

        }
        return shareList;
    }

    public String getOOS(boolean isNaCritical) {
        int oos = skus.critical;
        int total = skus.total;
        // Both counts at or below zero give the no-information text; negative values also count
        // here, unlike the zero-only check in WallItemAdditional.
        if (oos <= 0 && total <= 0) {
            return "нет информации";
        }
        int oosPercent = 0;
        if (oos != 0)
            oosPercent = (int) (((float) oos / total) * 100f);
        if (isNaCritical) {
            // Availability is the complement, so 66% out of stock shows as 34%.
            return "Наличие: " + (100-oosPercent) + "% (oos/критичный сток: " + oos + ")";
        }
        return oosPercent + "% (" + oos + " из " + total + ")";
    }

}
