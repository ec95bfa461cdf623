/*
 * Sorts catalog Skus in place by category, ignoring case. It also returns a new list of history
 * entries ordered newest first by their yyyy-MM-dd date, with missing or unparseable dates placed
 * last.
 */
package android.telledex.ru.ordermodule.utils;

import android.telledex.ru.ordermodule.models.Sku;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * {@link Sku} sorter for catalog.
 */
public class ListSorter {

    private Comparator<Sku> mCategoryComparator = new Comparator<Sku>() {
        @Override
        public int compare(Sku o1, Sku o2) {

            // A null category on either Sku makes this throw and aborts the sort.
            return o1.getCategory().compareToIgnoreCase(o2.getCategory());
        }
    };

    private Comparator<Sku.SkuHistory> mSkuHistoryComparator = new Comparator<Sku.SkuHistory>() {
        @Override
        public int compare(Sku.SkuHistory skuHistory1, Sku.SkuHistory skuHistory2) {

            // A new format is built for each comparison; DateFormat.parse ignores text after the
            // date part, such as a time.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date startDate = parseOrNull(dateFormat, skuHistory1.getDate());
            Date endDate = parseOrNull(dateFormat, skuHistory2.getDate());
            if (startDate == null || endDate == null) {
                // Missing or unparseable dates sort after all dated entries.
                return startDate == null ? (endDate == null ? 0 : 1) : -1;
            }
            // Arguments are swapped so later dates come first: an entry dated the 2nd sorts before
            // one dated the 1st of the same month.
            return endDate.compareTo(startDate);
        }
    };

    /**
     * Any parse failure, including a null string, becomes null so the comparator can send the
     * entry to the end.
     */
    private static Date parseOrNull(DateFormat dateFormat, String date) {
        try {
            return dateFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public void sortByCategory(List<Sku> skus) {
        if (skus == null) {
            return;
        }

        // Sorts the caller's list in place, unlike sortByDate; Collections.sort is stable, so Skus
        // in the same category keep their order.
        Collections.sort(skus, mCategoryComparator);
    }

    public List<Sku.SkuHistory> sortByDate(List<Sku.SkuHistory> skuHistories) {
        if (skuHistories == null) {
            return skuHistories;
        }

        // Sorting a copy leaves the caller's list order untouched; a null input is returned as
        // null.
        List<Sku.SkuHistory> histories = new ArrayList<>(skuHistories);

        Collections.sort(histories, mSkuHistoryComparator);

        return histories;
    }
}
