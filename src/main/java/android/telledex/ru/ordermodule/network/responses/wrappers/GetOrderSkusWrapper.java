/*
 * Wraps one order's result: on success with no data, getData returns a placeholder HistoricalOrder
 * built from fixed defaults; otherwise it returns mData as set.
 */
package android.telledex.ru.ordermodule.network.responses.wrappers;

import android.telledex.ru.ordermodule.models.HistoricalOrder;

/**
 * Response wrapper for the order SKUs list request.
 */

public class GetOrderSkusWrapper extends DefaultResponseWrapper<HistoricalOrder> {

    @Override
    public HistoricalOrder getData() {
        if (isSuccess() && mData == null)
            return new HistoricalOrder(-1L, "", 0, "0");
        return mData;
    }


}
