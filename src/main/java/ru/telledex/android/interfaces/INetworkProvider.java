/*
 * Runs an INetworkFetcher and returns its String result, or parses a response into a
 * DefaultMstAnswer subtype. The combined overload fetches and then parses, so it declares both I/O
 * and session errors and Gson's JsonSyntaxException.
 */
package ru.telledex.android.interfaces;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.SessionExpiredException;
import ru.telledex.android.providers.auth.errors.InvalidTokenException;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public interface INetworkProvider {
    String fetch(INetworkFetcher fetcherFactory) throws IOException, SessionCreateException;

    <T extends DefaultMstAnswer> T fetch(String response, Class<T> clazz) throws JsonSyntaxException;

    <T extends DefaultMstAnswer> T fetch(INetworkFetcher fetcher, Class<T> clazz) throws JsonSyntaxException, IOException, SessionCreateException;

    /**
     * Takes a Session and declares SessionExpiredException and InvalidTokenException instead of
     * SessionCreateException.
     */
    String fetchOrThrow(INetworkFetcher fetcher, Session session) throws IOException, SessionExpiredException, InvalidTokenException;
}
