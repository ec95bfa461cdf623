/*
 * Alarm receiver that resends unsent visits when a network connection is up. It first turns off
 * the connectivity listeners, then starts NetworkService with an action that says whether photos
 * are included. Without a connection it only logs and exits.
 */
package ru.telledex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.net.ConnectivityManagerCompat;

import ru.telledex.android.helpers.ServiceHelper;
import ru.telledex.android.helpers.UserOptions;
import ru.telledex.android.helpers.logs.Logger;

/**
 * receiver for start network service which will try resend all unsent photos and all
 * unsent reports.
 */
public class SendReportTaskReceiver extends BroadcastReceiver {

    public static final Class TAG = SendReportTaskReceiver.class;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.debug(TAG, "alarm -->> check unsent photos");
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        if (info != null && info.isConnected()) {
            Logger.debug(TAG,
                    "unsubscribe from all connectifyReceivers until 'send reports' operation will be ended");
            // Listeners are turned off before the service starts, so this happens even if the send
            // later fails.
            ServiceHelper.unsubscribeConnectivityListeners(context);

            Intent sendReportsIntent = new Intent(context, NetworkService.class);
            // Photos are held back only when both conditions hold: the active network is metered
            // and the Wi-Fi-only photo option is on. For example, mobile data with the option off
            // still sends photos.
            if (ConnectivityManagerCompat.isActiveNetworkMetered(cm)// connection is metered
                    && UserOptions.getInstance().isSendPhotosByOnlyWiFi()) {//send data over wifi option is enabled
                Logger.info(TAG, "Отправка неотправленнных визитов без фото");
                sendReportsIntent.setAction("service.send_all_visits_without_photos");
            } else {
                Logger.info(TAG, "Отправка неотправленнных визитов с фотографиями");
                sendReportsIntent.setAction("service.send_all_visits_and_photos");
            }
            // The action string is the only data handed to NetworkService.
            context.startService(sendReportsIntent);
        } else {
            Logger.debug(TAG, "no internet connection -->> exit from alarm");
        }
    }
}
