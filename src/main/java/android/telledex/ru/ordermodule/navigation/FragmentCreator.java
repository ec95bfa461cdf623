/*
 * Builds each screen's fragment of the module through the fragment's static newInstance. It passes
 * along the target info and, for order detail, the order id. It holds no state, so one instance
 * can serve every call.
 */
package android.telledex.ru.ordermodule.navigation;

import android.telledex.ru.ordermodule.models.TargetInfo;
import android.telledex.ru.ordermodule.ui.catalog.CatalogFragment;
import android.telledex.ru.ordermodule.ui.history.OrderDetailFragment;
import android.telledex.ru.ordermodule.ui.history.OrdersHistoryFragment;
import android.telledex.ru.ordermodule.ui.locations.LocationsFragment;
import android.telledex.ru.ordermodule.ui.order_checkout.OrderCheckoutFragment;

public class FragmentCreator {
    public FragmentCreator() {
    }

    /**
     * The locations screen takes a plain uid string instead of a TargetInfo.
     */
    public LocationsFragment getLocationFragment(String uid) {
        return LocationsFragment.newInstance(uid);
    }

    public CatalogFragment getCatalogFragment(TargetInfo targetInfo) {
        return CatalogFragment.newInstance(targetInfo);
    }

    public OrderCheckoutFragment getCheckoutFragment(TargetInfo targetInfo) {
        return OrderCheckoutFragment.newInstance(targetInfo);
    }

    public OrdersHistoryFragment getOrdersHistoryFragment(TargetInfo targetInfo) {
        return OrdersHistoryFragment.newInstance(targetInfo);
    }

    /**
     * The order id picks which past order the detail screen shows.
     */
    public OrderDetailFragment getOrderDetailFragment(TargetInfo targetInfo, long orderId) {
        return OrderDetailFragment.newInstance(targetInfo, orderId);
    }
}
