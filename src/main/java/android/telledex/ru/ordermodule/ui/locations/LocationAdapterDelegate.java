/*
 * Drives one location row: it fills the row's texts, picks the order button label from the order
 * state, and expands or collapses the row's brief history. History comes from the location's
 * cached list. When that list is absent, it comes from the event listener, which reports back
 * through the DownloadCallback methods implemented here. Rows are recycled, so the delegate
 * remembers which location a load was requested for and shows results only while that location is
 * still bound.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.content.Context;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.ui.HistoryVisibilityHolder;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.util.List;

public class LocationAdapterDelegate implements AsyncTasker.DownloadCallback<List<HistoricalOrder>> {

    private Context mContext;
    private OrderManager mOrderManager;
    private LocationsAdapter.LocationEventListener mLocationEventListener;

    private Location mLocation;
    /**
     * Location whose history load is in flight. onAsyncTaskSuccess compares it with mLocation by
     * reference.
     */
    private Location mRequestedLocation;
    private LocationsAdapter.LocationViewHolder mViewHolder;

    public LocationAdapterDelegate(Helpers helpers, Callbacks callbacks) {
        mContext = helpers.context;
        mLocationEventListener = callbacks.locationClickListener;
        mOrderManager = helpers.orderManager;
    }

    public void addHolder(LocationsAdapter.LocationViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * Sets up the order manager for this location and the current user before calling isEmpty. The
     * button therefore reads "new order" when isEmpty is true and "resume order" otherwise. Every
     * bind creates a new history adapter and collapses the history panel, so a recycled row never
     * shows the previous location's history or expanded state.
     */
    public void bindView(Location location) {
        mLocation = location;

        mOrderManager.initOrder(new TargetInfo(mLocation.getExternalId(), mLocation.getAddress(), mLocation.getSignboard(), OrderKit.getInstance().getUser()));
        int orderButtonTextResId = mOrderManager.isEmpty() ? R.string.order_new_order : R.string.order_resume_order;

        mViewHolder.btnOrder.setText(orderButtonTextResId);
        mViewHolder.tvSignboard.setText(location.getSignboard());
        mViewHolder.tvAddress.setText(location.getAddress());
        mViewHolder.tvExternalId.setText(String.format("ID: %s", location.getExternalId()));

        mViewHolder.historyAdapter = new BriefHistoricalOrderAdapter(location, mLocationEventListener, mContext);
        mViewHolder.rvHistory.setAdapter(mViewHolder.historyAdapter);
        mViewHolder.historyView.setVisibility(View.GONE);
        mViewHolder.ivChevron.setImageResource(R.drawable.ic_expand_more_green);
    }

    /**
     * The row counts as collapsed when historyView is GONE, which is the state bindView leaves it
     * in. Opening reuses location.getHistory() if it is already loaded and otherwise starts a
     * load; closing needs no data.
     */
    public void onItemClick(HistoryVisibilityHolder historyVisibilityHolder) {
        if (mViewHolder.historyView.getVisibility() == View.GONE) {
            historyVisibilityHolder.onHistoryOpen(mViewHolder.historyView);
            mViewHolder.ivChevron.setImageResource(R.drawable.ic_expand_less_gray);
            // load history list
            if (mLocation.getHistory() != null) {
                mViewHolder.historyAdapter.setOrders(mLocation.getHistory());
                mViewHolder.rvHistory.setVisibility(View.VISIBLE);
            } else {
                // Recorded so that a late result can be matched to the location it was requested
                // for.
                mRequestedLocation = mLocation;
                mLocationEventListener.onLoadHistory(mLocation, this);
            }
        } else {
            historyVisibilityHolder.onHistoryClose(mViewHolder.historyView);
            mViewHolder.ivChevron.setImageResource(R.drawable.ic_expand_more_green);
        }
    }

    public void onStartOrderingClick() {
        mLocationEventListener.onStartOrderingClick(mLocation);
    }


    @Override
    public void onStartAsyncTask() {
        mViewHolder.rvHistory.setVisibility(View.GONE);
        mViewHolder.historyProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAsyncTask() {
        mViewHolder.historyProgress.setVisibility(View.GONE);
    }

    @Override
    public void onAsyncTaskSuccess(List<HistoricalOrder> list) {
        // The result is cached on the requested location even if the row has been rebound since,
        // so opening that location again later skips the load. The list is displayed only when the
        // row still shows that same location object.
        mRequestedLocation.setHistory(list);
        if (mRequestedLocation != mLocation) return;
        mViewHolder.historyAdapter.setOrders(mLocation.getHistory());
        mViewHolder.rvHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAsyncTaskError(int resId) {
        // Shows a fixed loading-error message and collapses the panel with the chevron reset. The
        // location's history stays null, so the next tap starts a new load.
        Snackbar.make(mViewHolder.tvAddress, R.string.order_loading_error, Snackbar.LENGTH_SHORT).show();
        mViewHolder.historyView.setVisibility(View.GONE);
        mViewHolder.ivChevron.setImageResource(R.drawable.ic_expand_more_green);
    }


    public static class Callbacks {
        public LocationsAdapter.LocationEventListener locationClickListener;
    }

    public static class Helpers {
        public OrderManager orderManager;
        public Context context;
    }
}
