/*
 * Builds a new repository on every call, wiring a NetworkProvider to the OrderKit singleton's
 * session repository and logger.
 */
package android.telledex.ru.ordermodule.network;

import android.telledex.ru.ordermodule.OrderKit;

public class RepositoryFactory {

    public static IRepository getRepository() {
        INetworkProvider provider = new NetworkProvider(OrderKit.getInstance().getRepository(),
                OrderKit.getInstance().getLogger());

        return new Repository(provider);
    }
}
