/*
 * Adapts a list of historical orders to a RecyclerView, inflating one item_order row per entry.
 * Each view holder builds its own OrderHistoryItemDelegate in its constructor, using the adapter's
 * context and click listener. onBindViewHolder hands the order at the given position to the
 * holder, which passes it to that delegate for display. setOrders replaces the whole list and
 * triggers a full rebind.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.utils.OrderHistoryDateFormatter;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrdersHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnOrderClickListener {
        void onOrderClick(HistoricalOrder order);
    }

    /**
     * Starts empty so getItemCount returns 0 before setOrders is called; setOrders keeps the
     * caller's list object, so getItem and getItemCount read that list directly.
     */
    private List<HistoricalOrder> mOrders = new ArrayList<>();
    private OnOrderClickListener mOrderClickListener;
    private Context mContext;

    public OrdersHistoryAdapter(Context context, OnOrderClickListener orderClickListener) {
        mContext = context;
        mOrderClickListener = orderClickListener;
    }

    public void setOrders(List<HistoricalOrder> orders) {
        mOrders = orders;
        // A full data-set notification rebinds every visible row rather than only the changed
        // ones.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView while
        // still applying the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * The cast holds because onCreateViewHolder creates only HistoryViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistoryViewHolder) holder).bind(getItem(position));
    }

    public HistoricalOrder getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public int getItemCount() {
        return mOrders.size();
    }

    /**
     * An inner (non-static) class, so its constructor can read the adapter's mContext and
     * mOrderClickListener.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderId;
        TextView tvDate;
        TextView tvPrice;
        TextView tvSkusCount;
        private OrderHistoryItemDelegate mDelegate;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            tvOrderId = itemView.findViewById(R.id.tv_order_id);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvSkusCount = itemView.findViewById(R.id.tv_skus_count);

            // The handler reads mDelegate at click time rather than now, which is why the delegate
            // can be assigned further down this constructor.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDelegate.onItemClick();
                }
            });

            OrderHistoryItemDelegate.Helpers helpers = new OrderHistoryItemDelegate.Helpers();
            helpers.context = mContext;
            // Each holder gets its own date formatter and delegate, while the price formatter is
            // obtained from PriceFormatter.getInstance for rubles.
            helpers.dateFormatter = new OrderHistoryDateFormatter();
            helpers.priceFormatter = PriceFormatter.getInstance(mContext, PriceFormatter.Currency.RU_RUBLE);
            OrderHistoryItemDelegate.Callbacks callbacks = new OrderHistoryItemDelegate.Callbacks();
            callbacks.orderClickListener = mOrderClickListener;
            mDelegate = new OrderHistoryItemDelegate(helpers, callbacks);
            mDelegate.addHolder(this);
        }

        public void bind(HistoricalOrder order) {
            mDelegate.bind(order);
        }
    }
}
