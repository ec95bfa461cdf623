/*
 * Builds an order for a target from a draft SKU list in the background. It first fetches the
 * target's SKUs over the network. Only if that succeeds does it build an OrderManager, a
 * SkusHolder and a CatalogPresenter, and pass them to OrderFromDraftCreator along with the fetched
 * SKUs and the draft. setSuccess(true) is called only on that path. If the fetch fails, a new
 * wrapper is returned, and the fetch's error code is not copied into it.
 */
package android.telledex.ru.ordermodule.async_tasks.history;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.skus.GetSkusTask;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.network.RepositoryFactory;
import android.telledex.ru.ordermodule.network.requests.SkusGet;
import android.telledex.ru.ordermodule.network.responses.wrappers.CreateOrderFromDraftWrapper;
import android.telledex.ru.ordermodule.network.responses.wrappers.GetSkuWrapper;
import android.telledex.ru.ordermodule.ui.catalog.CatalogPresenter;
import android.telledex.ru.ordermodule.utils.OrderFromDraftCreator;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.telledex.ru.ordermodule.utils.PresenterManager;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.SkusHolder;
import android.support.annotation.NonNull;

public class CreateOrderFromDraftTask 
        extends AsyncTasker<Void, CreateOrderFromDraftParams, CreateOrderFromDraftWrapper> {

    @Override
    protected CreateOrderFromDraftWrapper doInBackground(CreateOrderFromDraftParams... params) {
        // Only the first params element is read, so execute must be given at least one
        // CreateOrderFromDraftParams.
        final CreateOrderFromDraftParams param = params[0];
        final TargetInfo target = params[0].getTarget();
        // The SKU fetch is keyed by the target's external id and runs synchronously on the worker
        // thread.
        final GetSkuWrapper skuWrapper = RepositoryFactory
                .getRepository()
                .getSkus(new SkusGet(OrderKit.getInstance().getLogger(), target.getExternalId()));
        CreateOrderFromDraftWrapper wrapper = new CreateOrderFromDraftWrapper();

        if(skuWrapper.isSuccess()) {
            final OrderManager orderManager = OrderManager.getInstance(
                    CacheRepositoryProvider.getRepository(),
                    OrderKit.getInstance().getLogger());
            final SkusHolder skusHolder = new SkusHolder(OrderKit.getInstance().getContext());

            // The same orderManager and skusHolder instances go into both the presenter and the
            // creator, so the two share that state.
            CatalogPresenter catalogPresenter = createCatalogPresenter(target, orderManager, skusHolder);

            OrderFromDraftCreator orderFromDraftCreator = new OrderFromDraftCreator(
                    orderManager,
                    skusHolder,
                    catalogPresenter,
                    PresenterManager.getInstance());
            orderFromDraftCreator.create(
                    skuWrapper.getData(),
                    param.getDraft(),
                    target);

            // Success is set only after create returns. If create throws, this line is not
            // reached.
            wrapper.setSuccess(true);
        }
        return wrapper;
    }

    /**
     * Fills CatalogPresenter's AsyncTasks and Helpers holders: a new GetSkusTask, the shared order
     * manager and skus holder, and a ruble PriceFormatter built from the OrderKit context.
     */
    @NonNull
    private CatalogPresenter createCatalogPresenter(TargetInfo target, OrderManager orderManager,
            SkusHolder skusHolder) {
        CatalogPresenter.AsyncTasks asyncTasks = new CatalogPresenter.AsyncTasks();
        asyncTasks.getSkusTask = new GetSkusTask();

        CatalogPresenter.Helpers helpers = new CatalogPresenter.Helpers();
        helpers.orderManager = orderManager;
        helpers.priceFormatter = PriceFormatter.getInstance(
                OrderKit.getInstance().getContext(),
                PriceFormatter.Currency.RU_RUBLE);
        helpers.skusHolder = skusHolder;

        return new CatalogPresenter(asyncTasks, helpers, target);
    }
}
