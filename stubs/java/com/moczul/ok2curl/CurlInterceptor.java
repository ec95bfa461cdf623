package com.moczul.ok2curl;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Stand-in for ok2curl's CurlInterceptor: logs each request as a curl command and proceeds.
 * Text bodies (text, JSON, form) are written out; other bodies such as photos are only named by
 * type and size, so that a file body is not read twice.
 */
public class CurlInterceptor implements Interceptor {

    private static final String TAG = "Ok2Curl";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        for (String name : request.headers().names()) {
            for (String value : request.headers(name)) {
                curl.append(" -H \"").append(name).append(": ").append(value).append('"');
            }
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (type != null) {
                curl.append(" -H \"Content-Type: ").append(type).append('"');
            }
            if (type == null || "text".equals(type.type()) || type.subtype().contains("json")
                    || type.subtype().equals("x-www-form-urlencoded")) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                curl.append(" -d '").append(buffer.readUtf8().replace("'", "'\\''")).append('\'');
            } else {
                curl.append(" --data-binary '<").append(body.contentLength()).append(" bytes>'");
            }
        }
        curl.append(" \"").append(request.url()).append('"');
        Log.d(TAG, curl.toString());
        return chain.proceed(request);
    }
}
