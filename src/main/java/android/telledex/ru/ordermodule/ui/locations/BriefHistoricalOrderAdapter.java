/*
 * Shows a short, fixed-length strip of past orders for one location, followed by a menu cell.
 * setOrders reshapes any list into exactly four slots: up to three orders, null placeholders for
 * missing orders, and a null at index 3 that getItemViewType turns into the menu cell. History
 * cells pass rendering and clicks to a BriefHistoricalOrderItemDelegate owned by each holder. The
 * menu cell reports a full-history request for the location straight to the event listener.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.content.Context;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.utils.OrderHistoryDateFormatter;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BriefHistoricalOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_MENU = 1;

    /**
     * Position of the menu cell. setOrders always inserts the menu placeholder here, so
     * getItemViewType can choose the cell type from the position alone.
     */
    private static final int MENU_POSITION = 3;

    private Context mContext;

    private LocationsAdapter.LocationEventListener mEventListener;
    private List<HistoricalOrder> mOrders = new ArrayList<>();
    private Location mLocation;


    public BriefHistoricalOrderAdapter(Location location, LocationsAdapter.LocationEventListener eventListener, Context context) {
        mLocation = location;
        mEventListener = eventListener;
        mContext = context;
    }

    /**
     * Copies the input, then either cuts it to three or pads it with nulls to three, and finally
     * inserts the menu null at index 3, so the count is four after any call. For example, two
     * orders give [o1, o2, null, null] and five give [o1, o2, o3, null]. In both cases the last
     * null is the menu slot, and earlier nulls render as empty placeholders. After the cut,
     * mOrders is a subList view of the copied list, and the later add goes through that view.
     */
    public void setOrders(List<HistoricalOrder> orders) {
        mOrders.clear();
        mOrders.addAll(orders);
        // fill data
        if (mOrders.size() > 3) mOrders = mOrders.subList(0, 3);
        else {
            int itemsCount = 3 - mOrders.size();
            while (itemsCount > 0) {
                mOrders.add(null);
                itemsCount--;
            }
        }
        mOrders.add(MENU_POSITION, null);
        // notify data was changed
        notifyDataSetChanged();
    }

    /**
     * May return null, both for padding slots and for the menu slot.
     */
    public HistoricalOrder getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HISTORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_order, parent, false);
            return new HistoryViewHolder(view);
        } else  {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_list, parent, false);
            return new MenuViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Menu cells need no binding, because their click handler is set once in MenuViewHolder
        // and reads the adapter's location.
        if(getItemViewType(position) == TYPE_HISTORY) ((HistoryViewHolder)holder).bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // Zero until setOrders runs, and four afterwards.
        return mOrders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == MENU_POSITION ? TYPE_MENU : TYPE_HISTORY;
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        TextView tvSkusCount;
        TextView tvPrice;
        View historyData;
        View emptyView;

        private BriefHistoricalOrderItemDelegate mDelegate;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            // Each history holder gets its own delegate and formatters, built from the adapter's
            // context, location and listener. The delegate keeps a back-reference to this holder
            // through addViewHolder. That call must run before bind, because bindView writes into
            // this holder's views.
            BriefHistoricalOrderItemDelegate.Helpers helpers = new BriefHistoricalOrderItemDelegate.Helpers();
            helpers.context = mContext;
            helpers.dateFormatter = new OrderHistoryDateFormatter();
            helpers.priceFormatter = PriceFormatter.getInstance(mContext, PriceFormatter.Currency.RU_RUBLE);

            BriefHistoricalOrderItemDelegate.Callbacks callbacks = new BriefHistoricalOrderItemDelegate.Callbacks();
            callbacks.eventListener = mEventListener;

            mDelegate = new BriefHistoricalOrderItemDelegate(mLocation, helpers, callbacks);

            tvDate = (TextView) itemView.findViewById(R.id.tv_history_date);
            emptyView = itemView.findViewById(R.id.history_empty);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_history_price);
            tvSkusCount = (TextView) itemView.findViewById(R.id.tv_skus_count);
            historyData = itemView.findViewById(R.id.history_data);
            // The delegate reports the order from its latest bindView, so a click refers to
            // whatever order this recycled holder shows now.
            historyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.onOrderItemClick();
                }
            });

            mDelegate.addViewHolder(this);
        }

        void bind(HistoricalOrder order) {
            mDelegate.bindView(order);
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        View menu;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menu = itemView.findViewById(R.id.history_menu);
            // Full-history clicks go straight to the listener, with the location given to the
            // adapter's constructor and no delegate in between.
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEventListener.onFullHistoryClick(mLocation);
                }
            });
        }
    }
}
