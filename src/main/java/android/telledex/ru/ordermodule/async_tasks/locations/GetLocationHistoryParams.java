/*
 * Holds the location's external id and the maximum number of history entries that
 * GetLocationHistoryTask puts into its LocationHistoryGet request.
 */
package android.telledex.ru.ordermodule.async_tasks.locations;

import android.telledex.ru.ordermodule.async_tasks.AsyncTaskerParams;

public class GetLocationHistoryParams extends AsyncTaskerParams {
    private String mExternalId;
    private int mLimit;

    public GetLocationHistoryParams(String externalId, int limit) {
        mExternalId = externalId;
        mLimit = limit;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public int getLimit() {
        return mLimit;
    }
}
