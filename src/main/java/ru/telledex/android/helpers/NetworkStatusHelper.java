/*
 * Reports whether the device has an active network that is connected or connecting, and logs each
 * answer.
 */
package ru.telledex.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.telledex.android.helpers.logs.Logger;

public class NetworkStatusHelper {

    private Context context;

    public NetworkStatusHelper(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        // A null context, a missing ConnectivityManager or no active network all count as offline.
        if (context == null) return false;
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connManager != null) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Connecting counts as connected, so a link still coming up already returns true.
            if (info != null && info.isConnectedOrConnecting()) {
                connected = true;
            }
        }
        Logger.info(NetworkStatusHelper.class, "Подключение к сети: " + connected);
        return connected;
    }
}
