/*
 * Handles the recurring unsent-report check. If the user is not authorized, it cancels the
 * schedule and returns. Otherwise it counts undelivered reports within the configured day window.
 * When any exist, it swaps failed-send notifications for an unsent-reports reminder.
 */
package ru.telledex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.helpers.NotificationHelper;
import ru.telledex.android.helpers.ServiceHelper;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.VisitConstants;
import ru.telledex.android.providers.auth.Authorization;

public class CheckNotsendReportsReceiver extends BroadcastReceiver {

    public CheckNotsendReportsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancelling here stops further checks until something schedules them again, such as
        // BootReceiver on the next boot.
        if (!Authorization.isAuthDone()) {
            ServiceHelper.cancelCheckNotSendReportsService(context);
            return;
        }
        // The check window in days is passed to the undelivered-report query as is.
        int count = ReportDataBase.getUndeliveredCount(VisitConstants.REPORT_CHECK_UNSENT_REPORTS_DAYS);
        if (count > 0) {
            Logger.debug(CheckNotsendReportsReceiver.class, "unsent reports count : " + count);
            // Failed notifications are cleared first so only the unsent-reports reminder remains.
            NotificationHelper.cancelFailedNotifications(context);
            NotificationHelper.showUnsentReportsOrPhotos(context);
        } else {
            Logger.debug(CheckNotsendReportsReceiver.class, "all reports was sent");
        }
    }
}
