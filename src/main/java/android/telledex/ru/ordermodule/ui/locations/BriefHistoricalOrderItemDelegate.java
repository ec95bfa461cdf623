/*
 * Renders one brief history cell and forwards its clicks. It keeps the last bound order so that a
 * click can report it together with the location. The adapter's holder supplies formatters,
 * context and listener through the Helpers and Callbacks field holders. It then registers itself
 * with addViewHolder before any bindView call.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.utils.OrderHistoryDateFormatter;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.view.View;

import java.util.Locale;

public class BriefHistoricalOrderItemDelegate {


    private BriefHistoricalOrderAdapter.HistoryViewHolder mViewHolder;
    private OrderHistoryDateFormatter mDateFormatter;
    private PriceFormatter mPriceFormatter;
    private Context mContext;

    private LocationsAdapter.LocationEventListener mEventListener;

    private HistoricalOrder mOrder;
    private Location mLocation;

    public BriefHistoricalOrderItemDelegate(Location location, Helpers helpers, Callbacks callbacks) {
        mDateFormatter = helpers.dateFormatter;
        mPriceFormatter = helpers.priceFormatter;
        mContext = helpers.context;
        mLocation = location;

        mEventListener = callbacks.eventListener;
    }

    public void addViewHolder(BriefHistoricalOrderAdapter.HistoryViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * A null order is a padding slot, so the data area is hidden and the empty placeholder is
     * shown. Otherwise the date is formatted in the device's default locale, the value goes
     * through the price formatter, and the SKU count goes through a format-string resource.
     * Visibility is set both ways in each branch because one holder can be recycled between real
     * and empty slots.
     */
    public void bindView(HistoricalOrder order) {
        mOrder = order;
        if (mOrder != null) {
            mViewHolder.tvDate.setText(mDateFormatter.formatShort(mOrder.getDate(), Locale.getDefault()));
            mViewHolder.tvPrice.setText(mPriceFormatter.format(Float.valueOf(mOrder.getValue())));
            mViewHolder.tvSkusCount.setText(String.format(mContext.getString(R.string.order_history_sku_value), mOrder.getSkusCount()));
            mViewHolder.historyData.setVisibility(View.VISIBLE);
            mViewHolder.emptyView.setVisibility(View.GONE);
        } else {
            mViewHolder.historyData.setVisibility(View.GONE);
            mViewHolder.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the stored order, which is null if the last bind was a placeholder.
     */
    public void onOrderItemClick() {
        mEventListener.onOrderItemClick(mLocation, mOrder);
    }

    public static class Callbacks {
        public LocationsAdapter.LocationEventListener eventListener;
    }

    public static class Helpers {
        public PriceFormatter priceFormatter;
        public Context context;
        public OrderHistoryDateFormatter dateFormatter;
    }
}
