/*
 * Holds an auth token, which may be null, and a business id. Both are fixed at construction and
 * have no setters.
 */
package android.telledex.ru.ordermodule.models;

import android.support.annotation.Nullable;

public class OrderSession {
    private String mAuthToken;
    private long mBusinessId;

    public OrderSession(@Nullable String mAuthToken, long mBusinessId) {
        this.mAuthToken = mAuthToken;
        this.mBusinessId = mBusinessId;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public long getBusinessId() {
        return mBusinessId;
    }
}
