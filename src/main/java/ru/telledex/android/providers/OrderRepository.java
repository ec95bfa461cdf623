/*
 * Adapts the app's session handling to the order module by handing it the access token and
 * business id.
 */
package ru.telledex.android.providers;

import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.OrderSession;

import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class OrderRepository implements OrderKit.OrderRepository {
    @Override
    public OrderSession getSession() {
        String accessToken;
        long businessId;

        Session lastCachedSession = Authorization.getLastCachedSession();
        if (lastCachedSession != null) {
            accessToken = lastCachedSession.getAccessToken();
            businessId = lastCachedSession.getBusinessId();
        } else {
            accessToken = null;
            businessId = 0;
        }

        return new OrderSession(accessToken, businessId);
    }

    @Override
    public OrderSession reopenSession() {
        try {
            Session session = Authorization.refreshSession();
            return new OrderSession(session.getAccessToken(), session.getBusinessId());
        } catch (SessionCreateException e) {
            return new OrderSession(null, 0);
        }
    }
}
