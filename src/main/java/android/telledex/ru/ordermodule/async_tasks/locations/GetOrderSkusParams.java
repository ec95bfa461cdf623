/*
 * Carries the id of the past order whose SKUs GetOrderSkusTask requests.
 */
package android.telledex.ru.ordermodule.async_tasks.locations;

import android.telledex.ru.ordermodule.async_tasks.AsyncTaskerParams;

public class GetOrderSkusParams extends AsyncTaskerParams {
    private long mOrderId;

    public GetOrderSkusParams(long orderId) {
        mOrderId = orderId;
    }

    public long getOrderId() {
        return mOrderId;
    }
}
