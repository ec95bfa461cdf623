/*
 * Requests the SKUs of one past order by id in the background. The repository's wrapper goes
 * straight to the base class, whose callback then gets a HistoricalOrder or an error code.
 */
package android.telledex.ru.ordermodule.async_tasks.locations;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.models.HistoricalOrder;
import android.telledex.ru.ordermodule.network.RepositoryFactory;
import android.telledex.ru.ordermodule.network.requests.OrderSkusGet;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetOrderSkusWrapper;

public class GetOrderSkusTask
        extends AsyncTasker<HistoricalOrder, GetOrderSkusParams, GetOrderSkusWrapper> {

    @Override
    protected GetOrderSkusWrapper doInBackground(GetOrderSkusParams... params) {
        // Only params[0] is read, so at least one GetOrderSkusParams must be passed.
        final long orderId = params[0].getOrderId();

        return RepositoryFactory.getRepository().getOrderSkus(
                new OrderSkusGet(orderId, OrderKit.getInstance().getLogger()));
    }
}
