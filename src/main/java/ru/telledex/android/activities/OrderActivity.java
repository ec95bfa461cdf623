/*
 * Hosts the order module's main screen and supplies its dependencies. Each getter returns a new
 * app-side repository, analytics, logger or cipher object, and the server is chosen from the
 * configured API URL. The visible period is wrapped in a UiSession that is begun in onResume and
 * finished in onPause.
 */
package ru.telledex.android.activities;

import android.telledex.ru.ordermodule.MainOrderActivity;
import android.telledex.ru.ordermodule.MstServer;
import android.telledex.ru.ordermodule.OrderKit;

import ru.telledex.android.App;
import ru.telledex.android.helpers.OrderAnalytics;
import ru.telledex.android.helpers.OrderLogger;
import ru.telledex.android.helpers.security.OrderCipher;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.providers.OrderRepository;

public class OrderActivity extends MainOrderActivity {

    private UiSession uiSession;

    @Override protected void onResume() {
        super.onResume();
        uiSession = UiSessionHelper.begin(this);
    }

    @Override protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    @Override
    public OrderKit.OrderRepository getRepository() {
        return new OrderRepository();
    }

    @Override
    public OrderKit.OrderAnalytics getAnalytics() {
        return new OrderAnalytics();
    }

    @Override
    public OrderKit.OrderLogger getLogger() {
        return new OrderLogger();
    }

    @Override
    public MstServer getMstServer() {
        // Only an exact string match with the production URL selects PRODUCTION; any other value,
        // including one that differs only by a trailing slash, selects STAGING.
        return App.getApiUrl().equals("https://app.production.example")
                ? MstServer.PRODUCTION
                : MstServer.STAGING;
    }

    @Override
    public OrderKit.OrderCipher getCipher() {
        // The key is read from key storage on each call, so every new cipher uses whatever key is
        // current at that moment.
        return new OrderCipher(SecurityStorageProvider.provideKeyStorage().getCurrentSecretKey());
    }
}
