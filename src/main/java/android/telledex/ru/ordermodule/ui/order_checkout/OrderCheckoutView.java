/*
 * The calls the checkout presenter makes on its screen: listing the SKUs, showing the totals,
 * commentary and delivery date, switching screens, and showing progress, success and errors.
 */
package android.telledex.ru.ordermodule.ui.order_checkout;

import android.telledex.ru.ordermodule.models.Sku;
import android.telledex.ru.ordermodule.ui.BaseView;

import java.util.Calendar;
import java.util.List;

public interface OrderCheckoutView extends BaseView {
    void setSkus(List<Sku> skus);
    void setOrderData(float orderValue, int skuCount, String comment, Calendar deliveryDate);
    void showEmpty();
    void showError();
    void hideProgress();
    void showProgress();
    void showSuccess();
    void showSessionError();
    /**
     * Refreshes only the totals, whereas setOrderData also sets the commentary and the date.
     */
    void updateOrderData(float orderValue, int skuCount);
    void showDetailScreen(boolean isAnimated);
    void showSkusScreen(boolean isAnimated);
    void showDeliveryDatePicker(Calendar deliveryDate);
    void updateDeliveryDate(Calendar calendar);
}
