/*
 * Builds and posts the app's notifications for report upload and feedback sending, each kind under
 * its own fixed id so a later post replaces the earlier one and cancel calls can target it.
 * Failure and unsent-report notifications carry an action that starts NetworkService with an
 * action string and the notification id as an extra, and tapping them opens ReportUploadActivity.
 * Feedback notifications open MainActivity; the progress one is returned as a NotificationInfo
 * instead of being posted, and the results use a different id, so they appear alongside it rather
 * than replacing it.
 */
package ru.telledex.android.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.activities.MainActivity;
import ru.telledex.android.activities.ReportUploadActivity;
import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.service.NetworkService;

public class NotificationHelper {
    /**
     * Extra key carrying the id of the notification whose action started NetworkService.
     */
    public static final String NOTIFICATION_EXTRA_ID = "notification_helper.action_notification_id";
    private static final int ID = 7070;
    /**
     * Ids differ per notification kind; posting again under the same id updates the shown
     * notification instead of adding one.
     */
    private static final int UNSENT_REPORTS_ID = 7071;
    private static final int REPORT_SENDING_ID = 7072;
    private static final int SINGLE_REPORT_SEND_FAIL_ID = 7074;
    private static final int MULTIPLE_REPORTS_SEND_FAIL_ID = 7075;
    /**
     * Feedback progress and result use two ids, so a posted result does not replace the progress
     * notification.
     */
    private static final int FEEDBACK_SENDING_PROGRESS_ID = 7076;
    private static final int FEEDBACK_SENDING_RESULT_ID = 7077;

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Offers a send-all action and opens the upload screen on tap, with sound, lights and, where
     * the platform has it, high priority.
     */
    public static void showUnsentReportsOrPhotos(Context context) {
        Intent sendAllIntent = new Intent(context, NetworkService.class)
                .setAction("service.send_all_visits_and_photos")
                .putExtra(NOTIFICATION_EXTRA_ID, UNSENT_REPORTS_ID);
        // Request code 0 with FLAG_UPDATE_CURRENT: send-all intents differ only in extras, so this
        // and the multiple-failure notification share one PendingIntent, and whichever was built
        // last sets the notification id extra for both.
        PendingIntent sendAllPending = PendingIntent.getService(context, 0, sendAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent viewUnsent = getContentPendingIntent(context);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_status_bar_app_icon_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(context.getString(R.string.notification_reports_or_photos_not_sent))
                .setContentText(context.getString(R.string.message_notsend_reports))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.message_notsend_reports)))
                .addAction(R.drawable.ic_action_send_32dp, context.getString(R.string.send_now), sendAllPending)
                .setContentIntent(viewUnsent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .build();
        // The priority field exists only from API 16, so it is set on the built notification only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_HIGH;
        }
        getManager(context).notify(UNSENT_REPORTS_ID, notification);
    }
    /**
     * Lists each failed visit's name as an inbox line and in the collapsed text, with the visit
     * count as content info; an empty list posts nothing.
     */
    public static void showMultipleReportsSendingFail(Context context, @NonNull List<IVisit> visits) {
        if (visits.isEmpty()) return;
        Intent sendAllIntent = new Intent(context, NetworkService.class)
                .setAction("service.send_all_visits_and_photos")
                .putExtra(NOTIFICATION_EXTRA_ID, MULTIPLE_REPORTS_SEND_FAIL_ID);
        // Same action, component and request code as in showUnsentReportsOrPhotos, so it updates
        // the same PendingIntent's extras.
        PendingIntent sendAllPending = PendingIntent.getService(context, 0, sendAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent viewUnsent = getContentPendingIntent(context);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // Names also feed the collapsed text joined with "; ", so visits A and B give "A; B".
        List<String> visitNames = new ArrayList<>();
        style.setBigContentTitle(context.getString(R.string.notification_reports_not_sent));
        for (IVisit visit : visits) {
            style.addLine(visit.getName());
            visitNames.add(visit.getName());
        }
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(R.drawable.ic_status_bar_error_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(context.getString(R.string.notification_reports_not_sent))
                .setContentText(TextUtils.join("; ", visitNames))
                .addAction(R.drawable.ic_action_retry_32dp, context.getString(R.string.send_all), sendAllPending)
                .setContentIntent(viewUnsent)
                .setAutoCancel(true)
                .setContentInfo(String.valueOf(visits.size()))
                .setCategory(NotificationCompat.CATEGORY_ERROR)
                .setStyle(style);
        getManager(context).notify(MULTIPLE_REPORTS_SEND_FAIL_ID, builder.build());
    }

    /**
     * The retry action resends just this visit: the visit travels in the intent under
     * MstConstants.VISIT, so IVisit must be a type putExtra accepts, Parcelable or Serializable.
     */
    public static void showSingleVisitSendingFail(Context context, IVisit visit, String title) {
        Intent sendAllIntent = new Intent(context, NetworkService.class)
                .setAction("service.send_visit")
                .putExtra(NOTIFICATION_EXTRA_ID, SINGLE_REPORT_SEND_FAIL_ID)
                .putExtra(MstConstants.VISIT, visit);
        // Request code 0 and the send_visit action are the same for every visit, so a newer
        // failure replaces the older one's extras and its retry resends only the latest visit.
        PendingIntent retrySending = PendingIntent.getService(context, 0, sendAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent viewUnsent = getContentPendingIntent(context);
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(R.drawable.ic_status_bar_error_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(title)
                .setContentText(visit.getName())
                .addAction(R.drawable.ic_action_retry_32dp, context.getString(R.string.retry), retrySending)
                .setContentIntent(viewUnsent)
                .setCategory(NotificationCompat.CATEGORY_ERROR)
                .setAutoCancel(true);
        getManager(context).notify(SINGLE_REPORT_SEND_FAIL_ID, builder.build());
    }

    /**
     * Shows a progress bar for one visit's upload, counting the body and each photo as parts.
     */
    public static void showUploadingNotification(Context context, IVisit visit) {
        PendingIntent viewUploading = getContentPendingIntent(context);
        int photoCount = visit.getPhotoCount();
        // the report body and each photo count as one uploaded part
        int uploadedParts;
        // Body delivered: parts done are photos no longer in the local photo table plus the body,
        // never below 1; with 5 photos and 2 still stored that is 5 - 2 + 1 = 4 of 6, so 4 * 100 /
        // 6 = 66%.
        if (visit.isDeliveredBody()) {
            uploadedParts = Math.max(photoCount - ReportPhotoDataBase.getPhotosByReportId(visit.getId()).size() + 1, 1);
        } else if (visit.isDeliveredPhotos()) {
            // Photos marked delivered while the body is not gives full progress, 100%.
            uploadedParts = photoCount + 1;
        } else {
            // Nothing delivered shows 0%.
            uploadedParts = 0;
        }
        // Integer division over photoCount + 1 parts, so a visit with no photos still divides by
        // 1.
        int uploadingPercents = uploadedParts * 100 / (photoCount + 1);
        String uploadingText = context.getString(R.string.notify_uploading_report);
        // Ongoing, so the user cannot swipe it away; cancelUploadingNotification removes it.
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(context.getString(R.string.notification_report_name, visit.getName()))
                .setContentText(uploadingText)
                .setContentIntent(viewUploading)
                .setProgress(100, uploadingPercents, false)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS);
        getManager(context).notify(REPORT_SENDING_ID, builder.build());
    }

    /**
     * Builds the feedback progress notification without posting it; the caller posts it under the
     * returned id, and being ongoing it stays until cancelled.
     */
    public static NotificationInfo createFeedbackSendingProgress(Context context) {
        PendingIntent intent = createMainActivityPendingIntent(context);
        Notification notification = new NotificationCompat
                .Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(context.getString(R.string.feedback_sending_title))
                .setContentText(context.getString(R.string.feedback_sending_progress_message))
                .setContentIntent(intent)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .build();
        return new NotificationInfo(notification, FEEDBACK_SENDING_PROGRESS_ID);
    }

    /**
     * Success and error share FEEDBACK_SENDING_RESULT_ID, so each replaces the other but leaves
     * the progress notification in place.
     */
    public static void showFeedbackSendingSuccess(Context context) {
        PendingIntent intent = createMainActivityPendingIntent(context);
        Notification notification = new NotificationCompat
                .Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(context.getString(R.string.feedback_sending_title))
                .setContentText(context.getString(R.string.feedback_sending_success_message))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        getManager(context).notify(FEEDBACK_SENDING_RESULT_ID, notification);
    }

    public static void showFeedbackSendingError(Context context, String msg) {
        PendingIntent intent = createMainActivityPendingIntent(context);
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context)
                .setSmallIcon(R.drawable.ic_status_bar_error_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_app_icon_32dp))
                .setContentTitle(context.getString(R.string.feedback_sending_title))
                .setContentText(msg)
                .setContentIntent(intent)
                .setCategory(NotificationCompat.CATEGORY_ERROR)
                .setAutoCancel(true);
        // Expanded text style from API 16 on, so a long error message can show in full.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }
        getManager(context).notify(FEEDBACK_SENDING_RESULT_ID, builder.build());
    }

    public static void cancelFeedbackSendingNotifications(Context context) {
        NotificationManager manager = getManager(context);
        manager.cancel(FEEDBACK_SENDING_PROGRESS_ID);
        manager.cancel(FEEDBACK_SENDING_RESULT_ID);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity across all
     * feedback notifications.
     */
    private static PendingIntent createMainActivityPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelUploadingNotification(Context context) {
        getManager(context).cancel(REPORT_SENDING_ID);
    }

    /**
     * Clears every failure and unsent-report notification in one call.
     */
    public static void cancelFailedNotifications(Context context) {
        NotificationManager manager = getManager(context);
        manager.cancel(MULTIPLE_REPORTS_SEND_FAIL_ID);
        manager.cancel(SINGLE_REPORT_SEND_FAIL_ID);
        manager.cancel(UNSENT_REPORTS_ID);
    }

    /**
     * Cancels by raw id, such as one read from the NOTIFICATION_EXTRA_ID extra.
     */
    public static void cancel(Context context, int id) {
        getManager(context).cancel(id);
    }


    /**
     * Opens ReportUploadActivity on top of its declared parent activities, so Back leads to the
     * parent instead of leaving the app.
     */
    private static PendingIntent getContentPendingIntent(Context context) {
        Intent curActivity = new Intent(context, ReportUploadActivity.class);
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        builder.addParentStack(ReportUploadActivity.class);
        builder.addNextIntent(curActivity);
        return builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Pairs a built notification with the id it must be posted under, since the ids themselves
     * stay private.
     */
    public static class NotificationInfo {
        private final Notification notification;
        private final int id;

        public NotificationInfo(Notification notification, int id) {
            this.notification = notification;
            this.id = id;
        }

        public Notification getNotification() {
            return notification;
        }

        public int getId() {
            return id;
        }
    }
}
