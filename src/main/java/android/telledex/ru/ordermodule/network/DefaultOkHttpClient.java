package android.telledex.ru.ordermodule.network;

import okhttp3.OkHttpClient;

/**
 * Один клиент OkHttp на все запросы модуля, создаётся при первом обращении.
 */
public class DefaultOkHttpClient {

    private static final Object lock = new Object();
    private static OkHttpClient okClient;

    public static OkHttpClient getOkClient() {
        // The lock makes concurrent first calls create only one client, and every later call
        // returns that same instance.
        synchronized (lock) {
            if (okClient == null) {
                okClient = new OkHttpClient();
            }
            return okClient;
        }
    }
}
