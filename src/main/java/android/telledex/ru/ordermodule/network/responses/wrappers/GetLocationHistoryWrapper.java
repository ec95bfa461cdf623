/*
 * Wraps the location history result: when the request succeeded but no data was set, getData
 * returns a new empty list; on failure it returns mData, which may be null.
 */
package android.telledex.ru.ordermodule.network.responses.wrappers;

import android.telledex.ru.ordermodule.models.HistoricalOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the location history request.
 */

public class GetLocationHistoryWrapper extends DefaultResponseWrapper<List<HistoricalOrder>> {

    @Override
    public List<HistoricalOrder> getData() {
        if (isSuccess() && mData == null)
            return new ArrayList<>();
        return mData;
    }
}
