/*
 * Wraps the Order that SendOrderTask reads from its first params element and passes into its
 * OrderPost request.
 */
package android.telledex.ru.ordermodule.async_tasks.send_order;

import android.telledex.ru.ordermodule.async_tasks.AsyncTaskerParams;
import android.telledex.ru.ordermodule.models.Order;

public class SendOrderParams extends AsyncTaskerParams {

    private Order mOrder;

    public SendOrderParams(Order order) {
        mOrder = order;
    }

    public Order getOrder() {
        return mOrder;
    }
}
