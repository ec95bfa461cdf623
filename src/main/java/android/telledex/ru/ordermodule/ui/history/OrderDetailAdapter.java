/*
 * Shows an order's SKU rows in a RecyclerView, followed by one footer row. setSkus copies the
 * given list and appends a null entry, and getItemViewType treats the last position as the footer.
 * After setSkus, the item count is therefore the SKU count plus one. Each SKU holder builds its
 * own OrderDetailItemDelegate with the adapter's context and formatters, and onBindViewHolder
 * hands that delegate the SKU at the position; footer holders are never bound.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.QuantityFormatter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SKU = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Adapter-owned copy of the SKUs plus the null footer entry. The caller's list itself is not
     * stored, so later changes to it do not reach the adapter.
     */
    private List<Sku> mSkus = new ArrayList<>();
    private Context mContext;

    public OrderDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all rows and refreshes the whole list. With 3 SKUs, mSkus becomes the 3 SKUs then
     * null, giving 4 rows with the footer at position 3. With an empty list, only the footer row
     * remains, at position 0.
     */
    public void setSkus(List<Sku> skus) {
        this.mSkus.clear();
        this.mSkus.addAll(skus);
        // trailing null entry is the footer
        this.mSkus.add(skus.size(), null);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SKU:
                View skuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_sku, parent, false);
                return new SkuViewHolder(skuView);
            case TYPE_FOOTER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skus_footer, parent, false);
                return new FooterViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only SKU rows are bound, so the null footer entry is never passed to bind.
        if (holder.getItemViewType() == TYPE_SKU) {
            ((SkuViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is found by position, not by the null entry: the last index is the footer and
        // every other index is a SKU.
        if (position != mSkus.size() - 1) {
            return TYPE_SKU;
        } else {
            return TYPE_FOOTER;
        }
    }

    public Sku getItem(int position) {
        return mSkus.get(position);
    }

    @Override
    public int getItemCount() {
        return mSkus.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's mContext. Each holder
     * looks up its views once and builds a delegate that writes into those views on every bind.
     */
    class SkuViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvQuantity;
        TextView tvTotalPrice;
        TextView tvUnavailableMessage;

        private OrderDetailItemDelegate mDelegate;

        public SkuViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvQuantity = (TextView) v.findViewById(R.id.tv_quantity);
            tvTotalPrice = (TextView) v.findViewById(R.id.tv_total_price);
            tvUnavailableMessage = (TextView) v.findViewById(R.id.tv_sku_unavailable);

            OrderDetailItemDelegate.Helpers helpers = new OrderDetailItemDelegate.Helpers();
            helpers.context = mContext;
            helpers.priceFormatter = PriceFormatter.getInstance(mContext, PriceFormatter.Currency.RU_RUBLE);
            helpers.quantityFormatter = new QuantityFormatter();

            mDelegate = new OrderDetailItemDelegate(helpers);
            mDelegate.addViewHolder(this);
        }

        public void bind(Sku sku) {
            mDelegate.bind(sku);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }
}
