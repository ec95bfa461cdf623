/*
 * Supplies the IFetcherFactory used for the network calls.
 */
package ru.telledex.android.interfaces;

public interface INetworkManager {
    IFetcherFactory getFetcherFactory();
}
