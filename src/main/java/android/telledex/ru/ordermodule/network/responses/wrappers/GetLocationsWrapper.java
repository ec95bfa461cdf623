/*
 * Wraps the locations result: a success with no data gives a new empty list instead of null, and a
 * failed result returns mData unchanged.
 */
package android.telledex.ru.ordermodule.network.responses.wrappers;

import android.telledex.ru.ordermodule.models.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper for the locations request.
 */

public class GetLocationsWrapper extends DefaultResponseWrapper<List<Location>> {
    @Override
    public List<Location> getData() {
        if (isSuccess() && mData == null)
            return new ArrayList<>();
        return mData;
    }
}
