/*
 * Loads the location list through GetLocationsTask, acting as its callback, and turns the results
 * into LocationsView calls. Successful loads are cached in mLocations. That cache decides what
 * updateView shows and whether an error replaces the screen or appears as a floating message. Each
 * navigation handler first copies the chosen location's signboard, address and external id into
 * the shared TargetInfo. It then forwards to the catalog, order history or order detail screen
 * with it.
 */
package android.telledex.ru.ordermodule.ui.locations;

import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationHistoryParams;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationHistoryTask;
import android.telledex.ru.ordermodule.async_tasks.locations.GetLocationsTask;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Screen;
import android.telledex.ru.ordermodule.network.responses.wrappers.LoadError;
import android.telledex.ru.ordermodule.ui.BasePresenter;

import java.util.List;

public class LocationsPresenter extends BasePresenter<LocationsView>
        implements AsyncTasker.DownloadCallback<List<Location>> {

    private List<Location> mLocations;
    /**
     * One TargetInfo is reused for every navigation, so each click overwrites the location fields
     * left by the previous one while the user stays set.
     */
    private TargetInfo mTargetInfo;
    private GetLocationsTask mGetLocationsTask;
    private GetLocationHistoryTask mGetLocationHistoryTask;

    public LocationsPresenter(GetLocationsTask task, GetLocationHistoryTask getLocationHistoryTask,
                              TargetInfo targetInfo) {
        mTargetInfo = targetInfo;
        mGetLocationsTask = task;
        mGetLocationHistoryTask = getLocationHistoryTask;

    }

    @Override
    public void loadData() {
        mGetLocationsTask.execute(this);
    }

    @Override
    protected void updateView() {
        if (viewIsNotNull()) {
            if (mLocations != null) {
                if (!mLocations.isEmpty())
                    getView().showLocations(mLocations);
                else
                    getView().showEmpty();
            } else {
                getView().showError();
            }
        }
    }

    @Override
    protected boolean setupDone() {
        return getView() != null && mLocations != null;

    }

    public void onStartOrderingClick(Location location) {
        if (navigationIsNotNull()) {
            addInfoFromLocation(location);

            getNavigation().createTransaction()
                    .forward(Screen.CATALOG)
                    .targetInfo(mTargetInfo)
                    .apply();
        }
    }

    /**
     * The history task reports straight to the caller's callback, so its result never touches this
     * presenter's state.
     */
    public void loadHistoryForShortList(Location location, AsyncTasker.DownloadCallback<List<HistoricalOrder>> callback) {
        mGetLocationHistoryTask.execute(callback, new GetLocationHistoryParams(location.getExternalId(), 3));
    }

    public void onOpenFullOrderHistoryClick(Location location) {
        if (navigationIsNotNull()) {
            addInfoFromLocation(location);

            getNavigation().createTransaction()
                    .forward(Screen.ORDERS_HISTORY)
                    .targetInfo(mTargetInfo)
                    .apply();
        }
    }

    /**
     * Besides the shared TargetInfo, the detail screen receives the order's id as extra data.
     */
    public void onOrderHistoryClick(Location location, HistoricalOrder order) {
        if (navigationIsNotNull()) {
            addInfoFromLocation(location);

            getNavigation().createTransaction()
                    .forward(Screen.ORDER_DETAIL)
                    .targetInfo(mTargetInfo)
                    .data(order.getId())
                    .apply();
        }
    }

    public void onBackPressed() {
        if (navigationIsNotNull()) {
            getNavigation().createTransaction()
                    .backward(Screen.LOCATIONS)
                    .apply();
        }
    }


    public String getUser() {
        return mTargetInfo.getUser();
    }

    private void addInfoFromLocation(Location location) {
        mTargetInfo.setSignboard(location.getSignboard());
        mTargetInfo.setAddress(location.getAddress());
        mTargetInfo.setExternalId(location.getExternalId());
    }

    @Override
    public void onStartAsyncTask() {
        if (viewIsNotNull())
            getView().showProgress();
    }

    @Override
    public void onFinishAsyncTask() {
        if (viewIsNotNull())
            getView().hideProgress();
    }

    @Override
    public void onAsyncTaskSuccess(List<Location> result) {
        mLocations = result;
        updateView();
    }

    @Override
    public void onAsyncTaskError(int errorType) {
        if (viewIsNotNull())
            switch (errorType) {
                case LoadError.SOME_ERROR:
                    if (mLocations == null || mLocations.isEmpty())
                        getView().showError();
                    else
                        getView().showFloatingError();
                    break;
                case LoadError.SESSION_ERROR:
                    if (mLocations == null || mLocations.isEmpty())
                        getView().showSessionError();
                    else
                        getView().showFloatingSessionError();
                    break;
            }
    }
}
