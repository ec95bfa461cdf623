package ru.telledex.android.providers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ru.telledex.android.helpers.FlavorUtils;

/**
 * One lazily created client shared by all fetchers; the read timeout depends on the flavor.
 */
public class DefaultOkHttpClient {

    private static final Object lock = new Object();
    private static OkHttpClient okClient;

    /**
     * The flavor's timeout is read once, on the first call, and kept for the life of the process.
     */
    public static OkHttpClient getOkClient() {
        synchronized (lock) {
            if (okClient == null) {
                okClient = new OkHttpClient.Builder()
                        .readTimeout(FlavorUtils.getNetworkReadTimeoutInMinutes(), TimeUnit.MINUTES)
                        .build();
            }
            return okClient;
        }
    }

}
