/*
 * Loads SKUs in the background and hands back the repository's wrapper whether or not the request
 * succeeded. The request is built from the shared logger and the external id; on success the data
 * is also stored in the params' holder.
 */
package android.telledex.ru.ordermodule.async_tasks.skus;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.network.RepositoryFactory;
import android.telledex.ru.ordermodule.network.requests.SkusGet;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetSkuWrapper;

import java.util.List;

public class GetSkusTask extends AsyncTasker<List<Sku>, GetSkusParams, GetSkuWrapper> {

    @Override
    protected GetSkuWrapper doInBackground(GetSkusParams... params) {
        // Only the first params object is read, so callers must pass at least one.
        GetSkusParams param = params[0];
        GetSkuWrapper wrapper = RepositoryFactory
            .getRepository()
            .getSkus(new SkusGet(OrderKit.getInstance().getLogger(), param.getExternalId()));

        if (wrapper.isSuccess()) {
            param.getSkusHolder().setSkus(wrapper.getData());
        }

        return wrapper;
    }
}
