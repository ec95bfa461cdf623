/*
 * Screen contract the presenter drives: full-screen and floating load and session errors, the
 * empty state, the refresh spinner, the SKU list with order total, and create-order progress and
 * error.
 */
package android.telledex.ru.ordermodule.ui.history;

import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.ui.BaseView;
import android.text.SpannableStringBuilder;

import java.util.List;

public interface OrderDetailView extends BaseView {
    void showError();

    void showFloatingError();

    void showSessionError();

    void showFloatingSessionError();

    void showEmpty();

    void showProgress();

    void hideProgress();

    void showSkus(List<Sku> skus);

    void setOrderData(SpannableStringBuilder string);

    void showCreationOrderProgress();

    void hideCreationOrderProgress();

    void showCreationOrderError();
}
