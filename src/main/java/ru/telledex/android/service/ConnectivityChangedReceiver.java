/*
 * Reacts to every connectivity broadcast, whatever it contains, by asking ServiceHelper to create
 * the send-report alarm with the argument 10000L.
 */
package ru.telledex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telledex.android.helpers.ServiceHelper;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceHelper.createSentReportAlarm(context, 10000L);
    }
}
