/*
 * Carries the inputs for the SKU-loading task: the external id used to build the request, and a
 * holder that the task fills with the loaded SKUs when the request succeeds.
 */
package android.telledex.ru.ordermodule.async_tasks.skus;

import android.telledex.ru.ordermodule.async_tasks.AsyncTaskerParams;
import android.telledex.ru.ordermodule.utils.SkusHolder;

public class GetSkusParams extends AsyncTaskerParams {

    private String mExternalId;

    private SkusHolder mSkusHolder;

    public GetSkusParams(String externalId, SkusHolder skusHolder) {
        mExternalId = externalId;
        mSkusHolder = skusHolder;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public SkusHolder getSkusHolder() {
        return mSkusHolder;
    }


}
