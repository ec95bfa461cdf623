/*
 * Lazily builds one shared OkHttpClient for photo uploads, guarded by a lock so concurrent callers
 * get the same instance.
 */
package ru.telledex.android.providers;

import com.moczul.ok2curl.CurlInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PhotoSenderOkHttpClient {

    private static final Object lock = new Object();
    private static OkHttpClient okClient;
    private static final int TIMEOUT = 30;

    public static OkHttpClient getOkClient() {
        synchronized (lock) {
            if (okClient == null) {
                okClient = new OkHttpClient();
                // Read and write timeouts are 30 seconds, the connect timeout keeps OkHttp's
                // default, and each request is also logged as a curl command.
                okClient = okClient.newBuilder()
                                   .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                                   .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                                   .addNetworkInterceptor(new CurlInterceptor())
                                   .build();
            }
            return okClient;
        }
    }

}
