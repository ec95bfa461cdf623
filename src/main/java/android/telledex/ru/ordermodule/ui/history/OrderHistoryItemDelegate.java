/*
 * Fills one order row's text views from a HistoricalOrder and passes row clicks on to the
 * adapter's click listener. The adapter's view holder builds this delegate from Helpers and
 * Callbacks bundles and then registers itself through addHolder. bind must come after addHolder
 * because it writes into that holder's views, and onItemClick reports whichever order was bound
 * last.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.utils.OrderHistoryDateFormatter;
import android.telledex.ru.ordermodule.utils.PriceFormatter;

import java.util.Locale;

public class OrderHistoryItemDelegate {
    public static class Callbacks {
        OrdersHistoryAdapter.OnOrderClickListener orderClickListener;
    }
    public static class Helpers {
        PriceFormatter priceFormatter;
        OrderHistoryDateFormatter dateFormatter;
        Context context;
    }

    private OrdersHistoryAdapter.HistoryViewHolder mViewHolder;
    private OrdersHistoryAdapter.OnOrderClickListener mOrderClickListener;
    private PriceFormatter mPriceFormatter;
    private OrderHistoryDateFormatter mDateFormatter;
    private Context mContext;
    private HistoricalOrder mOrder;

    /**
     * Copies each bundled collaborator into its own field, so reassigning a field of the Helpers
     * or Callbacks object later has no effect here.
     */
    public OrderHistoryItemDelegate(Helpers helpers, Callbacks callbacks) {
        mPriceFormatter = helpers.priceFormatter;
        mDateFormatter = helpers.dateFormatter;
        mContext = helpers.context;
        mOrderClickListener = callbacks.orderClickListener;
    }

    public void addHolder(OrdersHistoryAdapter.HistoryViewHolder viewHolder){
        mViewHolder = viewHolder;
    }

    public void bind(HistoricalOrder order){
        mOrder = order;
        // The id follows a № sign and is formatted with the device locale, e.g. id 57 shows as
        // "№57" in an English locale.
        mViewHolder.tvOrderId.setText(String.format(Locale.getDefault(), "№%d", order.getId()));
        mViewHolder.tvDate.setText(mDateFormatter.formatFull(order.getDate(), Locale.getDefault()));
        mViewHolder.tvPrice.setText(mPriceFormatter.format(Float.valueOf(order.getValue())));
        // The count is passed twice: first to choose the plural form for the device language, then
        // as the number filled into that form.
        mViewHolder.tvSkusCount.setText(mContext.getResources().getQuantityString(R.plurals.order_sku_count_plurals, order.getSkusCount(), order.getSkusCount()));
    }

    /**
     * Reports the order from the most recent bind, so a recycled holder reports the row it
     * currently shows.
     */
    public void onItemClick(){
        mOrderClickListener.onOrderClick(mOrder);
    }
}
