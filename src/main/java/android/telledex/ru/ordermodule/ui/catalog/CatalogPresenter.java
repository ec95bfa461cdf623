/*
 * Loads the SKU list for one target through GetSkusTask and turns it into screen state on a
 * CatalogView: categories, filter state, the list or an empty or error message, and checkout
 * totals. Loaded SKUs live in mSkusHolder, not in the task result, so every path re-reads the
 * holder, and category and search filtering go through it as well. mOrderManager ties the shown
 * SKUs to the current order and supplies the total and count for the checkout button. Back and
 * checkout clicks open Navigation transactions carrying the same target.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.telledex.ru.ordermodule.async_tasks.AsyncTasker;
import android.telledex.ru.ordermodule.async_tasks.skus.GetSkusParams;
import android.telledex.ru.ordermodule.async_tasks.skus.GetSkusTask;
import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.navigation.Navigation;
import android.telledex.ru.ordermodule.navigation.Screen;
import android.telledex.ru.ordermodule.network.responses.wrappers.LoadError;
import android.telledex.ru.ordermodule.ui.BasePresenter;
import android.telledex.ru.ordermodule.utils.OrderManager;
import android.telledex.ru.ordermodule.utils.PriceFormatter;
import android.telledex.ru.ordermodule.utils.SkusHolder;
import android.support.annotation.NonNull;

import java.util.List;

public class CatalogPresenter extends BasePresenter<CatalogView> implements AsyncTasker.DownloadCallback<List<Sku>> {

    private TargetInfo mTarget;
    private SkusHolder mSkusHolder;
    private PriceFormatter mPriceFormatter;
    private OrderManager mOrderManager;
    private GetSkusTask mGetSkusTask;

    public CatalogPresenter(AsyncTasks asyncTasks, Helpers helpers, TargetInfo target) {
        mTarget = target;
        mSkusHolder = helpers.skusHolder;
        mPriceFormatter = helpers.priceFormatter;
        mOrderManager = helpers.orderManager;
        mGetSkusTask = asyncTasks.getSkusTask;
    }

    @Override
    public void bindView(@NonNull CatalogView view, @NonNull Navigation navigation) {
        super.bindView(view, navigation);
        // Each bind refreshes the checkout button from the order manager, so totals changed while
        // no view was bound show at once.
        view.updateCheckoutButton(mPriceFormatter.format(mOrderManager.getValue()), mOrderManager.getSkuCount());
    }

    @Override
    protected void loadData() {
        // The task receives this presenter as its callback and mSkusHolder as a parameter; success
        // is read back from the holder, not from the result list.
        mGetSkusTask.execute(this, new GetSkusParams(mTarget.getExternalId(), mSkusHolder));
    }

    @Override
    public void unbindView() {
        super.unbindView();
        mOrderManager.removeNulls();
    }

    @Override
    protected void updateView() {
        if (viewIsNotNull()) {
            List<Sku> skus = mSkusHolder.getSkus();

            // A null list means nothing was loaded and shows the full error; an empty list is
            // valid data and shows the empty message further down.
            if (skus != null) {
                mOrderManager.bindWithOrder(skus);

                List<String> categories = mSkusHolder.getAllCategories();
                getView().setCategories(categories);

                // Saved category and search filters are restored independently, so both can apply
                // at once; when there is no filter the view is reset to its initial filters.
                if (mSkusHolder.hasFilter()) {
                    if (mSkusHolder.hasFilterCategory()) {
                        getView().setCurrentCategory(mSkusHolder.getCurrentCategory());
                    }

                    if (mSkusHolder.hasFilterSearch()) {
                        getView().setSearchPhrase(mSkusHolder.getCurrentSearchPhrase());
                    }
                } else {
                    getView().setInitialFilters();
                }

                // Filter visibility follows mSkusHolder.isEmpty() while the list follows skus, so
                // the filters can stay visible while the empty message shows.
                if (!mSkusHolder.isEmpty()) {
                    getView().showFilters();
                } else {
                    getView().hideFilters();
                }

                if (!skus.isEmpty()) {
                    getView().showSkus(skus);
                } else {
                    getView().showEmpty();
                }

            } else {
                getView().showError();
            }
        }
    }

    //Показывает отфильтрованный список товаров.
    private void updateView(List<Sku> skus) {
        // Unlike the full update, a null filter result shows the empty message instead of an
        // error, and categories and filter controls are left untouched.
        if (viewIsNotNull()) {
            if (skus != null) {
                mOrderManager.bindWithOrder(skus);

                if (!skus.isEmpty()) {
                    getView().showSkus(skus);
                } else {
                    getView().showEmpty();
                }

            } else {
                getView().showEmpty();
            }
        }
    }

    @Override
    protected boolean setupDone() {
        // Setup counts as done only when a view is bound and mSkusHolder already returns a list.
        return getView() != null && mSkusHolder.getSkus() != null;
    }

    public void onBackPressed() {
        if (navigationIsNotNull()) {
            getNavigation().createTransaction()
                    .backward(Screen.CATALOG)
                    .targetInfo(mTarget)
                    .apply();
        }
    }

    public void onSkuQuantityChanged(Sku productItem) {
        // The order is updated even when no view is bound; only the button refresh needs the view.
        mOrderManager.onSkuQuantityChanged(productItem, true);

        if (viewIsNotNull()) {
            getView().updateCheckoutButton(mPriceFormatter.format(mOrderManager.getValue()), mOrderManager.getSkuCount());
        }
    }

    public void onCheckoutClick() {
        if (viewIsNotNull()) {
            // Focus is reset before navigating, so no quantity field keeps focus while the
            // checkout screen opens.
            getView().resetFocus();
        }

        if (navigationIsNotNull()) {
            getNavigation().createTransaction()
                    .forward(Screen.CHECKOUT)
                    .targetInfo(mTarget)
                    .apply();
        }
    }

    public String getExternalId() {
        return mTarget.getExternalId();
    }

    public String getUser() {
        return mTarget.getUser();
    }

    public void onCategoriesFilterClick(String category) {
        List<Sku> skus = mSkusHolder.filterCategory(category);
        updateView(skus);
    }

    public void onSearchApply(String searchPhrase) {
        List<Sku> skus = mSkusHolder.filterSearch(searchPhrase);
        updateView(skus);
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
    public void onAsyncTaskSuccess(List<Sku> result) {
        // The result argument is ignored; updateView reads the holder that the task filled.
        updateView();
    }

    @Override
    public void onAsyncTaskError(int errorCode) {
        if (viewIsNotNull()) {
            List<Sku> skus = mSkusHolder.getSkus();

            switch (errorCode) {
                case LoadError.SOME_ERROR:
                    // For both known codes, a non-empty list already loaded gets a floating error
                    // so the list stays; otherwise the error replaces the content. Other error
                    // codes do nothing.
                    if (skus != null && !skus.isEmpty()) {
                        getView().showFloatingError();
                    } else {
                        getView().showError();
                    }

                    break;
                case LoadError.SESSION_ERROR:
                    if (skus != null && !skus.isEmpty()) {
                        getView().showFloatingSessionError();
                    } else {
                        getView().showSessionError();
                    }

                    break;
            }
        }
    }

    /**
     * Parameter holders for the constructor, which reads every field without checks, so each
     * should be filled before construction.
     */
    public static class AsyncTasks {
        public GetSkusTask getSkusTask;
    }

    public static class Helpers {
        public SkusHolder skusHolder;
        public PriceFormatter priceFormatter;
        public OrderManager orderManager;
    }
}
