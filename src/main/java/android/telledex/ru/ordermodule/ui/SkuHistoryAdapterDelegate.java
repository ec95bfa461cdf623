/*
 * Holds the row logic for SkuHistoryAdapter. prepareHistory builds the list, bindView fills a
 * registered holder's views for one entry, and onHistoryItemClick reports that entry's quantity.
 * addViewHolder must be called before bindView, and a click uses whichever entry was bound last.
 */
package android.telledex.ru.ordermodule.ui;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.utils.ListSorter;
import android.telledex.ru.ordermodule.utils.QuantityFormatter;
import android.telledex.ru.ordermodule.utils.SkuHistoryDateFormatter;
import android.view.View;

import java.util.List;
import java.util.Locale;

public class SkuHistoryAdapterDelegate {

    private QuantityFormatter mQuantityFormatter;
    private SkuHistoryDateFormatter mDateFormatter;

    private Sku.SkuHistory mSkuHistory;
    private Context mContext;
    public SkuHistoryAdapter.OnItemClick mOnItemClick;
    private SkuHistoryAdapter.HistoryViewHolder mViewHolder;

    public static class Helpers {
        public QuantityFormatter quantityFormatter;
        public SkuHistoryDateFormatter dateFormatter;
        public Context context;
    }

    public static class Callbacks {
        public SkuHistoryAdapter.OnItemClick clickListener;
    }

    public SkuHistoryAdapterDelegate(Helpers helpers, Callbacks callbacks) {
        mQuantityFormatter = helpers.quantityFormatter;
        mDateFormatter = helpers.dateFormatter;
        mContext = helpers.context;
        mOnItemClick = callbacks.clickListener;
    }

    /**
     * Sorts the history by date and pads it with empty entries up to seven items.
     */
    public static List<Sku.SkuHistory> prepareHistory(ListSorter sorter, Sku sku) {
        // The sorted list must accept additions, since padding is added to it in place.
        List<Sku.SkuHistory> list = sorter.sortByDate(sku.getHistory());
        // With three entries, i starts at 4 and adds four nulls, giving seven; with nine entries,
        // i starts at -2 and nothing is added.
        for (int i = 7 - list.size(); i > 0; i--) {
            list.add(null);
        }
        return list;
    }

    /**
     * Must precede bindView, which reads mViewHolder's views without a null check.
     */
    public void addViewHolder(SkuHistoryAdapter.HistoryViewHolder historyViewHolder) {
        mViewHolder = historyViewHolder;
    }

    public void bindView(Sku.SkuHistory data, Sku sku) {
        // Kept so that a later click reports the entry currently shown when a recycled row is
        // rebound.
        mSkuHistory = data;
        if (mSkuHistory != null) {
            mViewHolder.tvDate.setText(mDateFormatter.formatForUI(mSkuHistory.getDate(), Locale.getDefault()));
            String quantity = mQuantityFormatter.format(mSkuHistory.getQuantity(), sku.isDecimalQuantity(), 0);
            // The row reads as the formatted quantity, a space, then the unit returned by the SKU.
            mViewHolder.tvQuantity.setText(quantity + " " + sku.getUnit(mContext.getString(R.string.order_sku_unit)));
            mViewHolder.historyData.setVisibility(View.VISIBLE);
            mViewHolder.emptyView.setVisibility(View.GONE);
        } else {
            // A null padding entry hides the data block and shows the empty placeholder.
            mViewHolder.historyData.setVisibility(View.GONE);
            mViewHolder.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onHistoryItemClick() {
        // mSkuHistory is non-null here because clicks come only from historyData, which is visible
        // only for real entries.
        mOnItemClick.onHistoryItemClick(mSkuHistory.getQuantity());
    }
}
