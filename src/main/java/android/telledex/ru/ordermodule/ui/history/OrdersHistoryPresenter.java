/*
 * Loads and holds the order history of one target and tells an OrdersHistoryView what to show.
 * loadData starts a GetLocationHistoryTask with this presenter as its callback. The task's start
 * and finish callbacks toggle the progress indicator, success stores the list and redraws, and an
 * error picks a message style depending on whether a non-empty list is already held. Clicks and
 * back presses become navigation transactions that carry the target. Every view and navigation
 * call is made only after a null check.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationHistoryParams;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationHistoryTask;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Screen;
import android.telledex.ru.ordermodule.network.responses.wrappers.LoadError;
import android.telledex.ru.ordermodule.ui.BasePresenter;

import java.util.List;

public class OrdersHistoryPresenter extends BasePresenter<OrdersHistoryView> implements
        AsyncTasker.DownloadCallback<List<HistoricalOrder>> {

    private TargetInfo mTarget;
    /**
     * Stays null until the first successful load, so null means nothing has loaded yet while an
     * empty list means a load returned no orders.
     */
    private List<HistoricalOrder> mHistory;
    private GetLocationHistoryTask mGetLocationHistoryTask;

    public OrdersHistoryPresenter(TargetInfo target, GetLocationHistoryTask getLocationHistoryTask) {
        mTarget = target;
        mGetLocationHistoryTask = getLocationHistoryTask;
    }

    /**
     * There are three outcomes: a non-empty list shows the rows, an empty list shows the empty
     * message, and a null list shows the full-screen error.
     */
    @Override
    protected void updateView() {
        if (viewIsNotNull()) {
            if (mHistory != null){
                if (!mHistory.isEmpty()){
                    getView().showHistory(mHistory);
                }else{
                    getView().showEmpty();
                }
            }else{
                getView().showError();
            }
        }
    }

    @Override
    protected void loadData() {
        mGetLocationHistoryTask.execute(this, new GetLocationHistoryParams(mTarget.getExternalId(), 100));
    }

    /**
     * True only when a view is bound and some list, possibly empty, has been loaded.
     */
    @Override
    protected boolean setupDone() {
        return getView() != null &&
                mHistory != null;
    }

    public void onBackPressed(){
        if (navigationIsNotNull()){
            getNavigation().createTransaction()
                    .backward(Screen.ORDERS_HISTORY)
                    .targetInfo(mTarget)
                    .apply();
        }
    }

    public String getExternalId(){
        return mTarget.getExternalId();
    }

    public String getUser(){
        return mTarget.getUser();
    }

    /**
     * Only the order id travels as data, so the detail screen receives the id rather than the
     * order object.
     */
    public void onOrderClick(HistoricalOrder order) {
        if (navigationIsNotNull()){
            getNavigation().createTransaction()
                    .forward(Screen.ORDER_DETAIL)
                    .targetInfo(mTarget)
                    .data(order.getId())
                    .apply();
        }
    }

    @Override
    public void onStartAsyncTask() {
        if (viewIsNotNull()){
            getView().showProgress();
        }
    }

    @Override
    public void onFinishAsyncTask() {
        if (viewIsNotNull()){
            getView().hideProgress();
        }
    }

    /**
     * The result replaces any earlier list and is kept even with no view bound, so a later
     * updateView can still show it.
     */
    @Override
    public void onAsyncTaskSuccess(List<HistoricalOrder> result) {
        mHistory = result;
        updateView();
    }

    /**
     * When a non-empty list is already held, the error shows as a floating Snackbar so the rows
     * stay visible; otherwise a full-screen message replaces the list. Codes other than the two
     * handled cases change nothing.
     */
    @Override
    public void onAsyncTaskError(int error) {
        if (viewIsNotNull()){
            // 0: general loading error, 2: session error
            switch (error){
                case LoadError.SOME_ERROR:
                    if (mHistory != null && !mHistory.isEmpty()){
                        getView().showFloatingError();
                    }else{
                        getView().showError();
                    }
                    break;

                case LoadError.SESSION_ERROR:
                    if (mHistory != null && !mHistory.isEmpty()){
                        getView().showFloatingSessionError();
                    }else{
                        getView().showSessionError();
                    }
                    break;
            }
        }
    }
}
