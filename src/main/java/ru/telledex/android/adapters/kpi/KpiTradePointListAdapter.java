/*
 * Lists trade points under the optional header. Each one appears either as a collapsed row with
 * name, address and percent or as an expanded detail row with fact, plan and unit. The base
 * adapter's isInDetailMode chooses between the two for each position. The detail holder receives
 * this adapter so that its hide button can call changeViewMode. Tapping a collapsed row calls
 * resetMode(true) and then passes the tapped trade point to the listener set with
 * setOnClickListener.
 */
package ru.telledex.android.adapters.kpi;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.telledex.android.R;
import ru.telledex.android.providers.kpi.KpiTradePointsListAnswer;

public class KpiTradePointListAdapter extends KpiHierarchyListAdapter<KpiTradePointsListAnswer.TradePoint> {

    /**
     * Must be set before any row can be tapped, since onItemClick calls it directly.
     */
    private OnTradePointClickListener listener;

    @Override
    protected RecyclerView.ViewHolder createRegularItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        // getRegularItemViewType here returns only TYPE_ITEM or TYPE_ITEM_DETAILED, so the default
        // branch throws for any other type.
        switch (viewType) {
            case TYPE_ITEM: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_kpi, parent, false);
                itemHolder = new ItemViewHolder(itemView);
                break;
            }
            case TYPE_ITEM_DETAILED: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_kpi_detailed_view, parent, false);
                itemHolder = new KpiDetailListItemViewHolder(itemView, KpiTradePointListAdapter.this);
                break;
            }
            default:
                throw new IllegalStateException("unknown view type: " + getItemViewType(viewType));
        }
        return itemHolder;

    }

    @Override
    protected void bindRegularItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KpiTradePointsListAnswer.TradePoint tradePoint = getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_ITEM: {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.bind(tradePoint.getPercent(), tradePoint.getName(), tradePoint.getAddress());
                break;
            }
            case TYPE_ITEM_DETAILED: {
                KpiDetailListItemViewHolder detailHolder = (KpiDetailListItemViewHolder) holder;
                // Detail rows read the fields progress, fact, plan and unit directly, while
                // collapsed rows take their percent from getPercent.
                detailHolder.bind(tradePoint.progress, tradePoint.fact, tradePoint.plan, tradePoint.unit);
                break;
            }
            default:
                throw new IllegalStateException("unknown view type: " + getItemViewType(position));
        }
    }

    @Override
    protected int getRegularItemViewType(int position) {
        if (isInDetailMode(position)) {
            return TYPE_ITEM_DETAILED;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setOnClickListener(OnTradePointClickListener listener) {
        this.listener = listener;
    }

    public interface OnTradePointClickListener {
        void onClick(KpiTradePointsListAnswer.TradePoint item);
    }

    public class ItemViewHolder extends KpiListItemViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void onItemClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the holder's place is unknown, for
            // example after a data change or a removal, so such taps are ignored.
            if (position == RecyclerView.NO_POSITION) return;
            // resetMode(true) runs before the item is read; getItem then maps the adapter position
            // past the header.
            resetMode(true);
            KpiTradePointsListAnswer.TradePoint item = getItem(position);
            listener.onClick(item);
        }
    }
}
