/*
 * Holds the checkout state across view rebinds: which of the two screens is shown, the order kept
 * by OrderManager, and the task that sends it. Quantity edits and removals update OrderManager and
 * push the new totals to the view. Next moves from the SKU screen to the detail screen, and on the
 * detail screen it sends the order. Back either leaves checkout or returns to the SKU list. The
 * send task reports back through the DownloadCallback methods. Every view call is skipped while no
 * view is bound.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.send_order.SendOrderParams;
import android.telledex.ru.ordermodule.async_tasks.send_order.SendOrderTask;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.navigation.Screen;
import android.telledex.ru.ordermodule.navigation.Transaction;
import android.telledex.ru.ordermodule.network.responses.wrappers.LoadError;
import android.telledex.ru.ordermodule.ui.BasePresenter;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderCheckoutPresenter extends BasePresenter<OrderCheckoutView>
        implements AsyncTasker.DownloadCallback<Object> {

    /**
     * Changes only inside showDetailScreen and showSkusScreen, and only while a view is bound;
     * updateView replays it after a rebind.
     */
    private ScreenMode mCurrentScreenMode;

    //Data
    private OrderManager mOrderManager;
    private SendOrderTask mSendOrderTask;

    private TargetInfo mTarget;

    public OrderCheckoutPresenter(SendOrderTask sendOrderTask, OrderManager orderManager, TargetInfo target) {
        mTarget = target;
        mOrderManager = orderManager;
        mSendOrderTask = sendOrderTask;
        //Первый экран при запуске - экран списка товаров
        //Детальная информация об заказе показывается при переходе нажатием кнопки
        mCurrentScreenMode = ScreenMode.SKUS;
    }

    @Override
    public void bindView(@NonNull  OrderCheckoutView view, @NonNull Navigation navigation) {
        super.bindView(view, navigation);
        mOrderManager.removeNulls();
    }

    @Override
    public void unbindView() {
        super.unbindView();
    }

    @Override
    protected boolean setupDone() {
        // Setup is done as soon as a view is bound.
        return getView() != null;
    }
    //Свои методы

    public void onSkuQuantityChanged(Sku sku) {
        // Every quantity edit is followed by a refresh of the totals shown.
        mOrderManager.onSkuQuantityChanged(sku, false);
        updateData();
    }

    private void sendOrder() {
        // removeNulls is called on the OrderManager singleton fetched here, and the order is then
        // read from mOrderManager.
        OrderManager.getInstance(CacheRepositoryProvider.getRepository(), OrderKit.getInstance().getLogger())
                .removeNulls();
        // This presenter is the task's callback, so progress, success and errors come back through
        // the methods at the end of this class.
        mSendOrderTask.execute(this, new SendOrderParams(mOrderManager.getOrder()));
    }

    /**
     * With the SKU screen showing, Next moves to the detail screen; with the detail screen
     * showing, it sends the order.
     */
    public void onButtonNextClick() {
        switch (mCurrentScreenMode) {
            case SKUS:
                showDetailScreen(true);
                break;
            case DETAIL:
                sendOrder();
                break;
        }
    }

    private void showDetailScreen(boolean isAnimated) {
        // The mode is set only after the view has switched, so the mode and the screen shown stay
        // in step even when no view is bound.
        if (viewIsNotNull()) {
            getView().showDetailScreen(isAnimated);
            mCurrentScreenMode = ScreenMode.DETAIL;
        }
    }

    private void showSkusScreen(boolean isAnimated) {
        if (viewIsNotNull()) {
            getView().showSkusScreen(isAnimated);
            mCurrentScreenMode = ScreenMode.SKUS;
        }
    }

    public void onOrderCommentaryUpdate(String comment) {
        mOrderManager.onOrderCommentaryUpdate(comment);
    }

    //На данный момент можно находиться в двух экранах
    //Находимся на экране списка товаров: выходим из оформления заказа назад
    //Находимся на экране детальной информации: возвращаемся к списку товаров
    public void onBackPressed(boolean isPressedOnOrderMaker) {
        // A transaction is created on every call, even when the DETAIL branch never applies it.
        Transaction transaction = getNavigation().createTransaction();
        if (isPressedOnOrderMaker) {
            // The order-maker back press always ends ordering, whatever screen is showing.
            transaction.finishOrdering().targetInfo(mTarget).apply();
            return;
        }

        switch (mCurrentScreenMode) {
            case SKUS:
                // From the SKU list, Back leaves the checkout screen; from the detail screen it
                // only returns to the list.
                transaction.backward(Screen.CHECKOUT).targetInfo(mTarget).apply();
                break;
            case DETAIL:
                showSkusScreen(true);
                break;
        }
    }

    public void onItemRemove(Sku sku) {
        // Removing an item sets its quantity to zero and then follows the same path as a manual
        // quantity edit.
        sku.setQuantity(0f);
        onSkuQuantityChanged(sku);
    }

    public String getExternalId() {
        return mTarget.getExternalId();
    }

    public String getUser() {
        return mTarget.getUser();
    }


    public void onDeliveryDateChanged(Calendar calendar) {
        mOrderManager.onDeliveryDateChanged(calendar);
        if (viewIsNotNull()) getView().updateDeliveryDate(calendar);
    }

    public void onDeliveryDateClick() {
        // The picker opens with the currently stored date.
        if (viewIsNotNull()) getView().showDeliveryDatePicker(mOrderManager.getDeliveryDate());
    }

    //internal methods
    private void updateData() {
        if (viewIsNotNull()) {
            getView().updateOrderData(mOrderManager.getValue(), mOrderManager.getSkuCount());
            // After the totals are refreshed, the empty state is shown if the manager reports the
            // order is empty or holds nulls.
            if (mOrderManager.isEmptyOrNulls()) getView().showEmpty();
        }
    }

    //Свои методы

    //Implements
    @Override
    protected void loadData() {
    }

    @Override
    protected void updateView() {
        // Redraws everything from OrderManager. The view gets a copy of the SKU list in a new
        // ArrayList, and the current screen is restored without animation.
        if (viewIsNotNull()) {
            if (mOrderManager.isEmpty()) {
                getView().showEmpty();
            }
            else {
                getView().setSkus(new ArrayList<Sku>(mOrderManager.getSkus()));
                getView().setOrderData(mOrderManager.getValue(), mOrderManager.getSkuCount(),
                        mOrderManager.getOrderCommentary(), mOrderManager.getDeliveryDate());
            }

            // Re-applying the current mode restores the screen the user was on after the view is
            // rebound.
            switch (mCurrentScreenMode) {
                case SKUS:
                    showSkusScreen(false);
                    break;
                case DETAIL:
                    showDetailScreen(false);
                    break;
            }
        }
    }

    @Override
    public void onStartAsyncTask() {
        if (viewIsNotNull()) getView().showProgress();

    }

    @Override
    public void onFinishAsyncTask() {
        if (viewIsNotNull()) getView().hideProgress();
    }

    @Override
    public void onAsyncTaskSuccess(Object result) {
        if (viewIsNotNull()) {
            // After a successful send, the view returns to the SKU screen without animation, then
            // the success state is shown.
            showSkusScreen(false);
            getView().showSuccess();
        }
    }

    @Override
    public void onAsyncTaskError(int errorCode) {
        if (viewIsNotNull()) {
            // The view is redrawn before the error dialog; error codes other than the two handled
            // here only redraw.
            updateView();
            switch (errorCode) {
                case LoadError.SOME_ERROR:
                    getView().showError();
                    break;
                case LoadError.SESSION_ERROR:
                    getView().showSessionError();
                    break;
            }
        }
    }
    //Implements

    private enum ScreenMode {
        SKUS, DETAIL
    }
}
