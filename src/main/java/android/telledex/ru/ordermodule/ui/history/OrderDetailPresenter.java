/*
 * Loads one historical order's SKUs, drives OrderDetailView from the result and can create a new
 * order from those SKUs. loadData runs GetOrderSkusTask with this presenter as the callback. Start
 * and finish toggle the refresh spinner, success stores the order and calls updateView, and errors
 * pick a full-screen or floating message. The create-order click runs CreateOrderFromDraftTask
 * with an anonymous callback that drives the button's progress state. On success, that callback
 * navigates forward to the catalog for the same target.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.history.CreateOrderFromDraftParams;
import android.telledex.ru.ordermodule.async_tasks.history.CreateOrderFromDraftTask;
import android.telledex.ru.ordermodule.async_tasks.locations.GetOrderSkusParams;
import android.telledex.ru.ordermodule.async_tasks.locations.GetOrderSkusTask;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Screen;
import android.telledex.ru.ordermodule.network.responses.wrappers.LoadError;
import android.telledex.ru.ordermodule.ui.BasePresenter;
import android.telledex.ru.ordermodule.utils.PriceFormatter;

public class OrderDetailPresenter extends BasePresenter<OrderDetailView>
        implements AsyncTasker.DownloadCallback<HistoricalOrder> {
    private HistoricalOrder mOrder;
    private PriceFormatter mPriceFormatter;

    private TargetInfo mTarget;
    private long mOrderId;

    private GetOrderSkusTask mGetOrderSkusTask;
    private CreateOrderFromDraftTask mCreateOrderFromDraftTask;

    public OrderDetailPresenter(TargetInfo target, long orderId, Helpers helpers, AsyncTasks tasks) {
        mTarget = target;
        mOrderId = orderId;

        mPriceFormatter = helpers.priceFormatter;

        mGetOrderSkusTask = tasks.getOrderSkusTask;
        mCreateOrderFromDraftTask = tasks.createOrderFromDraftTask;
    }

    @Override
    protected void updateView() {
        if (viewIsNotNull()) {
            if (mOrder == null || mOrder.getSkus() == null) {
                getView().showError();
            } else if (mOrder.getSkus().isEmpty()) {
                getView().showEmpty();
            } else {
                getView().showSkus(mOrder.getSkus());
                getView().setOrderData(mPriceFormatter.format(Float.valueOf(mOrder.getValue())));
            }
        }
    }

    @Override
    protected void loadData() {
        mGetOrderSkusTask.execute(this, new GetOrderSkusParams(mOrderId));
    }

    @Override
    protected boolean setupDone() {
        // True only when a view is bound and an order has already been loaded.
        return getView() != null && mOrder != null;
    }

    /**
     * mOrder must already be loaded, since its SKU list is read when the request is built; the
     * request sends the target and those SKUs.
     */
    public void onButtonCreateOrderClick() {
        mCreateOrderFromDraftTask.execute(new AsyncTasker.DownloadCallback<Void>() {
            @Override
            public void onStartAsyncTask() {
                if (viewIsNotNull()) {
                    getView().showCreationOrderProgress();
                }
            }

            @Override
            public void onFinishAsyncTask() {
                if (viewIsNotNull()) {
                    getView().hideCreationOrderProgress();
                }
            }

            @Override
            public void onAsyncTaskSuccess(Void result) {
                // Navigation is checked separately from the view; a success with no navigation
                // bound does nothing.
                if (navigationIsNotNull()) {
                    getNavigation()
                            .createTransaction()
                            .forward(Screen.CATALOG)
                            .targetInfo(mTarget)
                            .apply();
                }
            }

            @Override
            public void onAsyncTaskError(int errorCode) {
                if (viewIsNotNull()) {
                    getView().showCreationOrderError();
                }
            }
        }, new CreateOrderFromDraftParams(mTarget, mOrder.getSkus()));
    }

    /**
     * Goes backward from Screen.ORDER_DETAIL, keeping the same target.
     */
    public void onBackPressed() {
        if (navigationIsNotNull()) {
            getNavigation()
                    .createTransaction()
                    .backward(Screen.ORDER_DETAIL)
                    .targetInfo(mTarget)
                    .apply();
        }
    }

    /**
     * These three getters give OrderDetailDelegate the parts of the save tag.
     */
    public String getExternalId() {
        return mTarget.getExternalId();
    }

    public String getUser() {
        return mTarget.getUser();
    }

    public long getOrderId() {
        return mOrderId;
    }

    @Override
    public void onStartAsyncTask() {
        if (viewIsNotNull()) {
            getView().showProgress();
        }
    }

    @Override
    public void onFinishAsyncTask() {
        if (viewIsNotNull()) {
            getView().hideProgress();
        }
    }

    @Override
    public void onAsyncTaskSuccess(HistoricalOrder order) {
        // The order is kept even when no view is bound; in that case updateView does nothing until
        // it is called again with a view.
        mOrder = order;
        updateView();
    }

    @Override
    public void onAsyncTaskError(int errorCode) {
        // Errors never clear mOrder. If an order with SKUs is already shown, only a snackbar
        // appears and the list stays visible. Codes other than these two leave the view unchanged.
        if (viewIsNotNull()) {
            switch (errorCode) {
                case LoadError.SOME_ERROR:
                    // Like updateView, a null SKU list counts as having no SKUs on screen.
                    if (mOrder == null || mOrder.getSkus() == null || mOrder.getSkus().isEmpty()) {
                        getView().showError();
                    } else {
                        getView().showFloatingError();
                    }
                    break;
                case LoadError.SESSION_ERROR:
                    if (mOrder == null || mOrder.getSkus() == null || mOrder.getSkus().isEmpty()) {
                        getView().showSessionError();
                    } else {
                        getView().showFloatingSessionError();
                    }
                    break;
            }
        }
    }

    /**
     * Built by OrderDetailFragment.getPresenter only when no saved presenter is found.
     */
    public static class AsyncTasks {
        public CreateOrderFromDraftTask createOrderFromDraftTask;
        public GetOrderSkusTask getOrderSkusTask;
    }

    public static class Helpers {
        public PriceFormatter priceFormatter;
    }
}
