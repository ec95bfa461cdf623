/*
 * Fetches a location's order history off the main thread. The repository's wrapper is returned
 * unchanged, so its data or error code reaches the callback exactly as the repository set it.
 */
package android.telledex.ru.ordermodule.async_tasks.locations;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.network.RepositoryFactory;
import android.telledex.ru.ordermodule.network.requests.LocationHistoryGet;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetLocationHistoryWrapper;

import java.util.List;

public class GetLocationHistoryTask
        extends AsyncTasker<List<HistoricalOrder>, GetLocationHistoryParams, GetLocationHistoryWrapper> {

    @Override
    protected GetLocationHistoryWrapper doInBackground(GetLocationHistoryParams... params) {
        // Only params[0] is read, so at least one GetLocationHistoryParams must be passed to
        // execute.
        final String externalId = params[0].getExternalId();
        final int limit = params[0].getLimit();

        return RepositoryFactory.getRepository().getLocationHistory(
                new LocationHistoryGet(
                        externalId,
                        limit,
                        OrderKit.getInstance().getLogger()));
    }
}
