/*
 * On a time-change broadcast, logs the event and resets the device date-time anchor in
 * DateTimeSynchronizer. The intent's action is not checked, so any broadcast routed here has the
 * same effect.
 */
package ru.telledex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.logs.Logger;

public class TimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TimeChangedReceiver.class, "Получено событие изменения времени");
        DateTimeSynchronizer.setDeviceDateTimeAnchor();
    }
}
