/*
 * Schedules the app's background work through AlarmManager and switches the network-change
 * receivers on or off. Each schedule builds a PendingIntent for a fixed receiver or service with
 * request code 0 and FLAG_UPDATE_CURRENT. A repeated call therefore matches the same intent, and
 * the alarm manager replaces the earlier alarm instead of adding a second one.
 * subscribeConnectivityListeners joins the two halves: the count of reports still to upload
 * decides whether the receivers are enabled and the periodic check is scheduled, or the receivers
 * are disabled.
 */
package ru.telledex.android.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.VisitConstants;
import ru.telledex.android.service.CheckNotsendReportsReceiver;
import ru.telledex.android.service.CleanService;
import ru.telledex.android.service.ConnectivityChangedReceiver;
import ru.telledex.android.service.SendReportTaskReceiver;
import ru.telledex.android.service.WiFiChangedReceiver;

/**
 * Alarms of the background jobs (report sending, cleaning, the unsent-reports check) and the
 * network-change receivers that retry sending.
 */
public class ServiceHelper {

    private static final Class TAG = ServiceHelper.class;

    /**
     * How often the unsent-reports notice is checked.
     */
    private static final long CHECK_NOT_SEND_REPORTS_INTERVAL = 3 * AlarmManager.INTERVAL_HOUR;

    /**
     * One send attempt after the delay; a new call replaces an alarm that has not fired yet.
     */
    public static void createSentReportAlarm(Context context, long delayMillis) {
        Logger.debug(TAG, "send reports alarm in " + delayMillis + " ms");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SendReportTaskReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so the attempt runs with
        // the screen off and is not shifted by wall-clock changes.
        getAlarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
    }

    public static void createCleanerServiceAlarm(Context context, long delayMillis) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, CleanService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Plain ELAPSED_REALTIME does not wake the device; on a sleeping device the cleaner starts
        // at the next wake-up.
        getAlarmManager(context).set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
    }

    public static void scheduleCheckNotSendReportsService(Context context) {
        Logger.info(TAG, "Запланирована проверка неотправленных отчетов");
        // Inexact repeating lets the system batch this alarm with others, so the runs may drift
        // from exact three-hour marks.
        getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + CHECK_NOT_SEND_REPORTS_INTERVAL,
                CHECK_NOT_SEND_REPORTS_INTERVAL, getCheckNotSendReportsIntent(context));
    }

    public static void cancelCheckNotSendReportsService(Context context) {
        Logger.info(TAG, "Проверка неотправленных отчетов отменена");
        // Cancel matches because getCheckNotSendReportsIntent rebuilds an equal PendingIntent
        // (same receiver, request code 0) to the one that was scheduled.
        getAlarmManager(context).cancel(getCheckNotSendReportsIntent(context));
    }

    /**
     * While reports are left to send, network changes schedule a new attempt and the
     * unsent-reports check runs; with nothing left the receivers are switched off.
     */
    public static void subscribeConnectivityListeners(Context context, IRepository repository) {
        // Counts reports of any type within the unsent-reports window. On zero only the receivers
        // are disabled; a check scheduled earlier is left as it is.
        if (repository.getReportsToUploadCount(VisitConstants.REPORT_CHECK_UNSENT_REPORTS_DAYS, IRepository.REPORT_ANY) > 0) {
            Logger.debug(TAG, "subscribe to connectivity changes");
            setConnectivityListenersState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            scheduleCheckNotSendReportsService(context);
        } else {
            unsubscribeConnectivityListeners(context);
        }
    }

    public static void unsubscribeConnectivityListeners(Context context) {
        Logger.debug(TAG, "unsubscribe from connectivity changes");
        setConnectivityListenersState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setConnectivityListenersState(Context context, int state) {
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while each receiver's enabled state
        // changes; the setting persists across restarts.
        packageManager.setComponentEnabledSetting(new ComponentName(context, ConnectivityChangedReceiver.class),
                state, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(context, WiFiChangedReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }

    private static PendingIntent getCheckNotSendReportsIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, CheckNotsendReportsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
