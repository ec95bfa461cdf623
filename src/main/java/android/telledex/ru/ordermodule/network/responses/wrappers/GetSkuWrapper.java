/*
 * Wraps the SKU list result: getData gives a new empty list when the request succeeded but no list
 * was set; otherwise it returns mData, which may be null.
 */
package android.telledex.ru.ordermodule.network.responses.wrappers;

import android.telledex.ru.ordermodule.models.Sku;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the SKUs list request.
 */

public class GetSkuWrapper extends DefaultResponseWrapper<List<Sku>> {

    @Override
    public List<Sku> getData() {
        if (isSuccess() && mData == null) {
            return new ArrayList<>();
        }
        return mData;
    }
}
