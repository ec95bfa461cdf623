/*
 * Exposes one FetcherFactory per manager, created with a new NetworkProvider, through which
 * callers obtain fetchers.
 */
package ru.telledex.android.providers.fetchers;

import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.interfaces.INetworkManager;
import ru.telledex.android.providers.NetworkProvider;

public class NetworkManager implements INetworkManager {

    private final IFetcherFactory factory = new FetcherFactory(new NetworkProvider());

    @Override
    public IFetcherFactory getFetcherFactory() {
        return factory;
    }
}
