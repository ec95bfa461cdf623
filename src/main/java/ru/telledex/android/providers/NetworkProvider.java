/*
 * Runs INetworkFetcher requests over OkHttp with the cached access token, and retries once after
 * refreshing the token. fetch calls fetchOrThrow with the last cached session. On
 * SessionExpiredException or InvalidTokenException it refreshes the session and calls fetchOrThrow
 * again. Other failures are logged and surface as an IOException. The typed overloads parse the
 * returned text with the app's Gson, and isNetworkAvailable is a separate static check of the
 * active connection.
 */
package ru.telledex.android.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import ru.telledex.android.App;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.INetworkFetcher;
import ru.telledex.android.interfaces.INetworkProvider;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class NetworkProvider implements INetworkProvider {

    /**
     * A null context counts as offline instead of throwing.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public String fetch(INetworkFetcher fetcher) throws IOException, SessionCreateException {
        try {
            // A null cached session is allowed; fetchOrThrow then prepares the request without a
            // token.
            return fetchOrThrow(fetcher, Authorization.getLastCachedSession());
        } catch (SessionExpiredException | InvalidTokenException e) {
            Logger.warn(NetworkProvider.class, "Access token устарел, получаем новый...");
            // Only one refresh attempt is made, and a second token or session failure is wrapped
            // in an IOException.
            try {
                return fetchOrThrow(fetcher, Authorization.refreshSession());
            } catch (SessionCreateException | InvalidTokenException e1) {
                Logger.error(NetworkProvider.class, "failed to fetch " + fetcher.getClass().getSimpleName() + ". Reason: " + e1.getMessage());
                throw new IOException("failed to refresh access token for: " + fetcher.getClass().getSimpleName(), e1);
            } catch (IOException e1) {
                Logger.error(NetworkProvider.class, "failed to fetch " + fetcher.getClass().getSimpleName() + ". Reason: " + e1.getMessage());
                throw e1;
            } catch (Exception e1) {
                Logger.error(NetworkProvider.class, "failed to fetch " + fetcher.getClass().getSimpleName() + ". Reason: " + e1.getMessage());
                throw new IOException(e1);
            }
        } catch (IOException e) {
            Logger.error(NetworkProvider.class, "failed to fetch " + fetcher.getClass().getSimpleName() + ". Reason: " + e.getMessage());
            throw e;
        } catch (Exception e) {
            Logger.error(NetworkProvider.class, "failed to fetch " + fetcher.getClass().getSimpleName() + ". Reason: " + e.getMessage());
            throw new IOException(e);
        }
    }

    @Override
    public <T extends DefaultMstAnswer> T fetch(INetworkFetcher fetcher, Class<T> clazz) throws JsonSyntaxException, IOException, SessionCreateException {
        // Fetches the text, then parses it as clazz; malformed JSON surfaces as
        // JsonSyntaxException.
        return fetch(fetch(fetcher), clazz);
    }

    @Override
    public <T extends DefaultMstAnswer> T fetch(String result, Class<T> clazz) throws JsonSyntaxException {
        return App.gson().fromJson(result, clazz);
    }

    @Override
    public String fetchOrThrow(INetworkFetcher fetcher, Session session) throws IOException, SessionExpiredException, InvalidTokenException {
        Logger.info(NetworkProvider.class, "start " + fetcher.getClass().getSimpleName());
        Request request = fetcher.prepare(session != null ? session.getAccessToken() : null);
        Response response = null;
        String result;
        try {
            response = fetcher.getOkClient().newCall(request).execute();
            // Status checking is left to the fetcher and happens before the body is processed.
            fetcher.checkStatusCode(response);
            result = fetcher.process(response);
            // A null or empty body counts as a failure, so this method never returns an empty
            // string.
            if (Strings.isNullOrEmpty(result))
                throw new IOException("result is null or empty");
            Logger.info(NetworkProvider.class, "finish " + fetcher.getClass().getSimpleName());
            fetcher.logResult(result);
        } finally {
            if (response != null)
                response.body().close();
        }
        return result;
    }

}
