/*
 * Loads the list of locations from the network. On success, it calls initOrder on the cache-backed
 * OrderManager for each location before the list reaches the callback. On failure, no orders are
 * initialised and the wrapper is returned as it came.
 */
package android.telledex.ru.ordermodule.async_tasks.locations;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.AsyncTaskerParams;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.Location;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.network.RepositoryFactory;
import android.telledex.ru.ordermodule.network.requests.LocationsGet;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetLocationsWrapper;
import android.telledex.ru.ordermodule.utils.OrderManager;

import java.util.List;

public class GetLocationsTask
        extends AsyncTasker<List<Location>, AsyncTaskerParams, GetLocationsWrapper> {

    /**
     * The params are ignored, so execute may be called with any params or with none.
     */
    @Override
    protected GetLocationsWrapper doInBackground(AsyncTaskerParams... params) {
        final GetLocationsWrapper wrapper = RepositoryFactory.getRepository().getLocations(
                new LocationsGet(OrderKit.getInstance().getLogger()));

        final OrderKit orderKit = OrderKit.getInstance();
        if(wrapper.isSuccess()) {
            // Each location becomes a TargetInfo built from its external id, address, signboard
            // and the current OrderKit user. All of this runs on the worker thread, so every
            // initOrder call finishes before onPostExecute.
            for(Location location : wrapper.getData()) {
                TargetInfo targetInfo = new TargetInfo(
                        location.getExternalId(), location.getAddress(),
                        location.getSignboard(), orderKit.getUser());
                OrderManager.getInstance(
                        CacheRepositoryProvider.getRepository(),
                        orderKit.getLogger()
                ).initOrder(targetInfo);
            }
        }
        return wrapper;
    }
}
