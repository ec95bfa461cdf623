/*
 * Lists locations as expandable rows, each with an order button and a brief order history. Each
 * row holder owns a LocationAdapterDelegate that binds the row and handles its clicks. One
 * HistoryVisibilityHolder is shared by all rows of the adapter and receives every open and close.
 * User actions and history loads leave the list only through the LocationEventListener given to
 * the constructor.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.content.Context;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.ui.HistoryVisibilityHolder;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationViewHolder> {

    private Context mContext;

    private List<Location> mLocations = new ArrayList<>();
    /**
     * One instance for the whole list, passed to each row's delegate on click, so it receives the
     * opening and closing of every row.
     */
    private HistoryVisibilityHolder mHistoryVisibilityHolder = new HistoryVisibilityHolder();

    private LocationEventListener mEventListener;

    public LocationsAdapter(Context context, @NonNull LocationEventListener eventListener) {
        mContext = context;
        mEventListener = eventListener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    protected Location getItem(int position) {
        return mLocations.get(position);
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setData(@NonNull List<Location> locations) {
        mLocations = locations;
        notifyDataSetChanged();
    }


    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddress;
        TextView tvSignboard;
        TextView tvExternalId;
        TextView btnOrder;
        View historyView;
        RecyclerView rvHistory;
        ImageView ivChevron;
        ProgressBar historyProgress;

        BriefHistoricalOrderAdapter historyAdapter;

        private LocationAdapterDelegate mDelegate;

        LocationViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvSignboard = (TextView) itemView.findViewById(R.id.tv_signboard);
            tvExternalId = (TextView) itemView.findViewById(R.id.tv_external_id);
            historyView = itemView.findViewById(R.id.history_view);
            btnOrder = (TextView) itemView.findViewById(R.id.btn_order);
            rvHistory = (RecyclerView) itemView.findViewById(R.id.rv_history);
            // History cells are laid out in a single horizontal line.
            rvHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            historyProgress = (ProgressBar) itemView.findViewById(R.id.progress);

            ivChevron = (ImageView) itemView.findViewById(R.id.iv_history_chevron);

            // Each holder builds its own delegate, with an OrderManager obtained from the cache
            // repository and the kit's logger. The addHolder call at the end of the constructor
            // links the delegate back to this holder before any bind.
            LocationAdapterDelegate.Helpers helpers = new LocationAdapterDelegate.Helpers();
            helpers.context = mContext;
            helpers.orderManager = OrderManager.getInstance(CacheRepositoryProvider.getRepository(), OrderKit.getInstance().getLogger());

            LocationAdapterDelegate.Callbacks callbacks = new LocationAdapterDelegate.Callbacks();
            callbacks.locationClickListener = mEventListener;

            mDelegate = new LocationAdapterDelegate(helpers, callbacks);

            // A tap on the row toggles its history; the order button has its own listener, which
            // starts ordering instead.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.onItemClick(mHistoryVisibilityHolder);
                }
            });

            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.onStartOrderingClick();
                }
            });

            mDelegate.addHolder(this);
        }

        void bind(Location location) {
            mDelegate.bindView(location);
        }
    }

    /**
     * Implemented by the host of the list. onLoadHistory hands over a callback that receives
     * start, finish, success and error notifications for the history of the requested location.
     */
    public interface LocationEventListener {
        void onStartOrderingClick(Location location);

        void onLoadHistory(Location location, AsyncTasker.DownloadCallback<List<HistoricalOrder>> callback);

        void onFullHistoryClick(Location location);

        void onOrderItemClick(Location location, HistoricalOrder order);
    }
}
