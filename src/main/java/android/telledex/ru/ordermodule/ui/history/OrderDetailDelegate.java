/*
 * Carries out the order detail screen's view work for OrderDetailFragment by writing directly to
 * the fragment's package-private widgets and adapter. It also forwards lifecycle and user events
 * to the fragment's presenter. onResume binds the presenter to the fragment and its hosting
 * activity, and onPause unbinds it. onDestroyView stores the presenter in PresenterManager under
 * the tag the fragment uses to restore it. The full-screen states (error, session error, empty)
 * hide the list and the button layout, and setOrderData is what brings the button layout back.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.R;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.TagMaker;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.List;

public class OrderDetailDelegate {

    private OrderDetailFragment mFragment;

    private PresenterManager mPresenterManager;

    public OrderDetailDelegate(OrderDetailFragment fragment, Helpers helpers) {
        mFragment = fragment;

        mPresenterManager = helpers.presenterManager;
    }

    public void onResume() {
        // The hosting activity must implement Navigation, or this cast fails.
        mFragment.mPresenter.bindView(mFragment, (Navigation) mFragment.getActivity());
    }

    public void onPause() {
        mFragment.mPresenter.unbindView();
    }

    public void onDestroyView() {
        // The tag must be built from the same parts, in the same order, as in
        // OrderDetailFragment.getPresenter, or the saved presenter will not be found when the view
        // is recreated.
        String tag = TagMaker.createTag(mFragment.getClass().getSimpleName(),
                mFragment.mPresenter.getExternalId(),
                mFragment.mPresenter.getUser(),
                String.valueOf(mFragment.mPresenter.getOrderId()));
        mPresenterManager.savePresenter(mFragment.mPresenter, tag);
    }

    public void showError() {
        mFragment.mtvMessage.setText(R.string.order_loading_error);
        mFragment.mtvMessage.setVisibility(View.VISIBLE);
        mFragment.mrvSku.setVisibility(View.GONE);
        mFragment.mButtonLayout.setVisibility(View.GONE);
    }

    public void showFloatingError() {
        Snackbar.make(mFragment.mrvSku, R.string.order_loading_error, Snackbar.LENGTH_LONG).show();
    }

    public void showSessionError() {
        mFragment.mtvMessage.setText(R.string.order_session_error_message);
        mFragment.mtvMessage.setVisibility(View.VISIBLE);
        mFragment.mrvSku.setVisibility(View.GONE);
        mFragment.mButtonLayout.setVisibility(View.GONE);
    }

    public void showFloatingSessionError() {
        Snackbar.make(mFragment.mrvSku, R.string.order_session_error_message, Snackbar.LENGTH_LONG).show();
    }

    public void showEmpty() {
        mFragment.mtvMessage.setText(R.string.order_no_data_to_display);
        mFragment.mtvMessage.setVisibility(View.VISIBLE);
        mFragment.mrvSku.setVisibility(View.GONE);
        mFragment.mButtonLayout.setVisibility(View.GONE);
    }

    public void showProgress() {
        mFragment.mRefreshLayout.setRefreshing(true);
    }

    public void hideProgress() {
        mFragment.mRefreshLayout.setRefreshing(false);
    }

    /**
     * Leaves the button layout as it is; the presenter follows showSkus with setOrderData, which
     * makes it visible.
     */
    public void showHistory(List<Sku> skus) {
        mFragment.mrvSku.setVisibility(View.VISIBLE);
        mFragment.mtvMessage.setVisibility(View.GONE);
        mFragment.mAdapter.setSkus(skus);
    }

    public void setOrderData(SpannableStringBuilder orderPrice) {
        mFragment.mtvOrderPrice.setText(orderPrice);
        mFragment.mButtonLayout.setVisibility(View.VISIBLE);
    }

    public void onButtonCreateOrderClick() {
        mFragment.mPresenter.onButtonCreateOrderClick();
    }

    /**
     * INVISIBLE rather than GONE keeps the order info's space, so the layout does not shift while
     * the progress bar shows. The disabled button cannot start a second request until
     * hideCreationOrderProgress re-enables it.
     */
    public void showCreationOrderProgress() {
        mFragment.mCreateOrderProgress.setVisibility(View.VISIBLE);
        mFragment.mOrderInfo.setVisibility(View.INVISIBLE);
        mFragment.mButtonCreateOrder.setEnabled(false);
    }

    public void hideCreationOrderProgress() {
        mFragment.mCreateOrderProgress.setVisibility(View.GONE);
        mFragment.mOrderInfo.setVisibility(View.VISIBLE);
        mFragment.mButtonCreateOrder.setEnabled(true);
    }

    public void showCreationOrderError() {
        Snackbar.make(mFragment.mrvSku, R.string.order_loading_error, Snackbar.LENGTH_LONG).show();
    }

    public void onRefresh() {
        mFragment.mPresenter.loadData();
    }

    public void onBackPressed() {
        mFragment.mPresenter.onBackPressed();
    }

    public static class Helpers {
        public PresenterManager presenterManager;
    }
}
