/*
 * Screen operations CatalogPresenter calls to show load progress, errors, the SKU list, the
 * category and search filters and the checkout total; the presenter uses the floating error
 * variants only when a non-empty list is already loaded.
 */
package android.telledex.ru.ordermodule.ui.catalog;

import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.ui.BaseView;
import android.text.SpannableStringBuilder;

import java.util.List;

public interface CatalogView extends BaseView {

    void showProgress();
    void hideProgress();
    void showEmpty();

    void showError();
    void showSessionError();
    void showFloatingError();
    void showFloatingSessionError();

    void showSkus(List<Sku> skus);

    void showFilters();
    void hideFilters();
    void setCategories(List<String> categories);
    void setInitialFilters();
    void setCurrentCategory(String prevCategory);

    void setSearchPhrase(String searchPhrase);

    void resetFocus();
    void updateCheckoutButton(SpannableStringBuilder totalPrice, int skusCount);
}
