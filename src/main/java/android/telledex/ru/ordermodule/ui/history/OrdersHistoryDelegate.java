/*
 * Carries out the history fragment's behaviour on its behalf. The fragment forwards lifecycle
 * callbacks, view-interface calls and user actions here, and this class reads and writes the
 * fragment's package-private presenter, adapter and views directly. On resume it binds the
 * presenter to the fragment, with the activity as navigation, and on pause it unbinds it. When the
 * view is destroyed, it stores the presenter in the PresenterManager under a tag built from the
 * fragment class name, external id and user, so the fragment can find it again.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.util.List;

public class OrdersHistoryDelegate {
    public static class Helpers{
        public PresenterManager presenterManager;
    }

    private OrdersHistoryFragment mFragment;
    private PresenterManager mPresenterManager;

    public OrdersHistoryDelegate(OrdersHistoryFragment fragment, Helpers helpers) {
        mFragment = fragment;
        mPresenterManager = helpers.presenterManager;
    }

    /**
     * The hosting activity has to implement Navigation, or this cast throws ClassCastException.
     */
    public void onResume() {
        mFragment.mPresenter.bindView(mFragment, (Navigation) mFragment.getActivity());
    }

    public void onPause() {
        mFragment.mPresenter.unbindView();
    }

    /**
     * These tag parts must match the ones the fragment's getPresenter builds from the same
     * TargetInfo values, otherwise the saved presenter is not found on restore.
     */
    public void onDestroyView() {
        String tag = TagMaker.createTag(mFragment.getClass().getSimpleName(),
                mFragment.mPresenter.getExternalId(),
                mFragment.mPresenter.getUser());
        mPresenterManager.savePresenter(mFragment.mPresenter, tag);
    }

    /**
     * Swaps the list for a full-screen message; the floating variants below keep the list on
     * screen and show a Snackbar over it instead.
     */
    public void showError() {
        mFragment.mtvMessage.setText(R.string.order_loading_error);
        mFragment.mtvMessage.setVisibility(View.VISIBLE);
        mFragment.mrvHistory.setVisibility(View.GONE);
    }

    public void showFloatingError() {
        Snackbar.make(mFragment.mrvHistory, R.string.order_loading_error, Snackbar.LENGTH_LONG).show();
    }

    public void showSessionError() {
        mFragment.mtvMessage.setText(R.string.order_session_error_message);
        mFragment.mtvMessage.setVisibility(View.VISIBLE);
        mFragment.mrvHistory.setVisibility(View.GONE);
    }

    public void showFloatingSessionError() {
        Snackbar.make(mFragment.mrvHistory, R.string.order_session_error_message, Snackbar.LENGTH_LONG).show();
    }

    public void showEmpty() {
        mFragment.mtvMessage.setText(R.string.order_no_data_to_display);
        mFragment.mtvMessage.setVisibility(View.VISIBLE);
        mFragment.mrvHistory.setVisibility(View.GONE);
    }

    /**
     * Progress is shown only through the swipe layout's refresh spinner, so the list and message
     * visibility stay unchanged.
     */
    public void showProgress() {
        mFragment.mRefreshLayout.setRefreshing(true);
    }

    public void hideProgress() {
        mFragment.mRefreshLayout.setRefreshing(false);
    }

    /**
     * Makes the list visible and hides any earlier message before the adapter receives the orders,
     * so recovering from an error or empty state needs no other call.
     */
    public void showHistory(List<HistoricalOrder> history) {
        mFragment.mrvHistory.setVisibility(View.VISIBLE);
        mFragment.mtvMessage.setVisibility(View.GONE);
        mFragment.mAdapter.setOrders(history);
    }

    public void onOrderClick(HistoricalOrder order) {
        mFragment.mPresenter.onOrderClick(order);
    }

    /**
     * A pull-to-refresh starts a new load through the presenter, which then drives the progress
     * and result calls above.
     */
    public void onRefresh(){
        mFragment.mPresenter.loadData();
    }

    public void onBackPressed() {
        mFragment.mPresenter.onBackPressed();
    }
}
