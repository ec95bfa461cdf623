package android.telledex.ru.ordermodule.async_tasks.send_order;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.network.RepositoryFactory;
import android.telledex.ru.ordermodule.network.requests.OrderPost;
import android.telledex.ru.ordermodule.network.responses.wrappers.PostOrderWrapper;
import android.telledex.ru.ordermodule.utils.OrderManager;

/**
 * Async task to send order to server
 * you need to create this task when a person needs to send an order to the server.
 * The result can be processed
 * in {@link AsyncTasker.DownloadCallback#onAsyncTaskSuccess(Object)}
 * and
 * {@link AsyncTasker.DownloadCallback#onAsyncTaskError(int)}
 */
public class SendOrderTask extends AsyncTasker<Object, SendOrderParams, PostOrderWrapper> {

    /**
     * Only the first params entry is read, and at least one must be passed.
     */
    @Override
    protected PostOrderWrapper doInBackground(SendOrderParams... params) {
        OrderKit orderKit = OrderKit.getInstance();
        // The repository also receives analytics and the OrderManager, so it can record the send
        // and update the local order.
        return RepositoryFactory.getRepository().postOrder(
                orderKit.getAnalytics(),
                OrderManager.getInstance(
                        CacheRepositoryProvider.getRepository(),
                        orderKit.getLogger()),
                new OrderPost(
                        orderKit.getLogger(),
                        params[0].getOrder()));
    }
}
