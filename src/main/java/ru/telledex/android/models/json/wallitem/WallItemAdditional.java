/*
 * Extra wall item data: merchandising text, share values by name and SKU counts, with helpers that
 * turn share and SKU counts into display strings.
 */
package ru.telledex.android.models.json.wallitem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.telledex.android.helpers.logs.Logger;

public class WallItemAdditional {
    public String merchandising;
    public Map<String, Double> share;
    public Skus skus;

    @Override
    public String toString() {
        return "WallItemAdditional{" +
                ", merchandising='" + merchandising + '\'' +
                ", share='" + share + '\'' +
                ", skus='" + skus + '\'' +
                '}';
    }

    public List<String> getShareList() {
        // This is logged before the null check, so a missing map logs as null.
        String str = String.valueOf(share);
        Logger.info(WallItemAdditional.class, "getShareList " + str);
        List<String> shareList = new ArrayList<>();
        if (share == null) {
            return shareList;
        }
        for (String key : share.keySet()) {
            // Each entry becomes the name, a space and the value, e.g. key A with 12.5 gives A
            // 12.5; order follows the map's key order.
            shareList.add(key + " " + String.valueOf(share.get(key)));

        }
        return shareList;
    }


    public String getOOS(boolean isNaCritical) {

        // skus must be set, because it is read without a check. Example: critical 3 and total 12
        // give 3/12*100 = 25, shown as 25% (3 из 12), or with isNaCritical as availability 75%
        // with 3 critical.
        int oos = skus.critical;
        int total = skus.total;
        if (oos == 0 && total == 0) {
            return "нет информации";
        }
        int oosPercent = 0;
        if (oos != 0)
            oosPercent = (int) (((float) oos / total) * 100f);
        if (isNaCritical) {
            return "Наличие: " + (100 - oosPercent) + "% (oos/критичный сток: " + oos + ")";
        }
        return oosPercent + "% (" + oos + " из " + total + ")";
    }

}
