/*
 * RecyclerView adapter that lists one SKU's history entries. The list is built once by
 * SkuHistoryAdapterDelegate.prepareHistory: it is sorted by date and padded with null entries up
 * to seven rows. Each view holder creates its own delegate. The delegate fills the row, or shows
 * an empty placeholder for a null entry, and passes the tapped entry's quantity to OnItemClick.
 */
package android.telledex.ru.ordermodule.ui;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.utils.ListSorter;
import android.telledex.ru.ordermodule.utils.QuantityFormatter;
import android.telledex.ru.ordermodule.utils.SkuHistoryDateFormatter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class SkuHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Sku mSku;
    /**
     * It may contain null entries used for padding, and each of them is drawn as an empty row.
     */
    private List<Sku.SkuHistory> mHistory;
    private OnItemClick mOnItemClick;

    public interface OnItemClick {
        void onHistoryItemClick(String quantity);
    }

    public SkuHistoryAdapter(Sku sku, OnItemClick onItemClick, Context context) {
        mSku = sku;
        mOnItemClick = onItemClick;
        mContext = context;
        // The list is prepared only here, so getItem and getItemCount read this snapshot.
        mHistory = SkuHistoryAdapterDelegate.prepareHistory(new ListSorter(), sku);
    }

    /**
     * Returns null for padding positions.
     */
    public Sku.SkuHistory getItem(int position) {
        return mHistory.get(position);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sku_history, parent, false);

        return new HistoryViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder creates only HistoryViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistoryViewHolder) holder).bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // At least seven: three real entries plus four nulls give seven, and ten entries give ten.
        return mHistory.size();
    }

    /**
     * The class is non-static so that it can read the adapter's mContext, mOnItemClick and mSku.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        TextView tvQuantity;
        View historyData;
        View emptyView;
        private SkuHistoryAdapterDelegate mDelegate;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // Each holder gets its own formatters and its own delegate, so no delegate state is
            // shared between rows.
            SkuHistoryAdapterDelegate.Helpers helpers = new SkuHistoryAdapterDelegate.Helpers();
            helpers.context = mContext;
            helpers.dateFormatter = new SkuHistoryDateFormatter();
            helpers.quantityFormatter = new QuantityFormatter();

            SkuHistoryAdapterDelegate.Callbacks callbacks = new SkuHistoryAdapterDelegate.Callbacks();
            callbacks.clickListener = mOnItemClick;

            mDelegate = new SkuHistoryAdapterDelegate(helpers, callbacks);

            tvDate = (TextView) itemView.findViewById(R.id.tv_history_date);
            emptyView = itemView.findViewById(R.id.history_empty);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_history_quantity);
            historyData = itemView.findViewById(R.id.history_data);
            // The listener sits on historyData, which bindView hides for null rows, so clicks
            // reach the delegate only for real entries.
            historyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDelegate.onHistoryItemClick();
                }
            });
            // The holder is registered after its views are looked up, because bindView writes to
            // those fields.
            mDelegate.addViewHolder(this);
        }

        void bind(Sku.SkuHistory data) {
            mDelegate.bindView(data, mSku);
        }
    }
}
