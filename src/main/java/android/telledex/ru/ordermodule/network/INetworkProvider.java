/*
 * Runs network fetchers and returns the response text, or an object of a given class parsed from
 * it.
 */
package android.telledex.ru.ordermodule.network;

import java.io.IOException;

public interface INetworkProvider {

    String fetch(INetworkFetcher networkFetcher) throws IOException, SessionExpiredException;

    <T> T fetch(INetworkFetcher networkFetcher, Class<T> tClass) throws IOException, SessionExpiredException;

    <T> T fetch(String value, Class<T> tClass) throws IOException;

    /**
     * Takes the token and business id from the caller instead of the session.
     */
    String fetchOrThrow(INetworkFetcher networkFetcher, String authToken, long businessId) throws IOException, SessionExpiredException;

}
