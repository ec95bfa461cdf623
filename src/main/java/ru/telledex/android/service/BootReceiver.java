/*
 * On device boot, records the boot anchor for DateTimeSynchronizer and schedules the recurring
 * check for unsent reports; the entry is logged for any action it receives.
 */
package ru.telledex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.ServiceHelper;
import ru.telledex.android.helpers.logs.Logger;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(BootReceiver.class, "Boot completed");
        // Only the boot-completed action triggers the anchor and scheduling.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // устройство было загружено, можно запускать сервисы
            DateTimeSynchronizer.setBootAnchor();
            ServiceHelper.scheduleCheckNotSendReportsService(context);
        }
    }
}
