/*
 * Started service that zips the feedback files and uploads them together with the feedback object
 * on a worker thread, under a foreground progress notification. Callers start it through
 * startActionSending or makeSendingIntent. onStartCommand admits one upload at a time, guarded by
 * the static inProgress flag. Progress, success and error are reported as local broadcasts and as
 * notifications, and the static getters let screens poll the current state.
 */
package ru.telledex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

import ru.telledex.android.App;
import ru.telledex.android.helpers.FeedbackErrorMessages;
import ru.telledex.android.helpers.FeedbackPacker;
import ru.telledex.android.helpers.NotificationHelper;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.models.json.Feedback;
import ru.telledex.android.providers.ProgressListener;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class FeedbackSendingService extends Service {

    public static final String ACTION_SUCCESS = "action_success";
    public static final String ACTION_PROGRESS = "action_progress";
    public static final String ACTION_ERROR = "action_error";
    public static final String EXTRA_PROGRESS = "extra_progress";

    private static final String EXTRA_FEEDBACK = "extra_feedback";
    private static final long PROGRESS_UPDATE_PERIOD_IN_MILLIS = 700;

    /**
     * Static and volatile so screens can read them through the static getters from any thread
     * while the worker thread writes them.
     */
    private static volatile int progress;
    private static volatile boolean inProgress;

    /**
     * Serialises the check-and-set of inProgress in onStartCommand.
     */
    private final Object lock = new Object();

    public static void startActionSending(Context context, Feedback feedback) {
        Intent intent = makeSendingIntent(context, feedback);
        context.startService(intent);
    }

    public static Intent makeSendingIntent(Context context, Feedback feedback) {
        Intent intent = new Intent(context, FeedbackSendingService.class);
        intent.putExtra(EXTRA_FEEDBACK, feedback);
        return intent;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent, as on a system restart of the service, carries no feedback, so this start
        // id is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        synchronized (lock) {
            // A request arriving while an upload runs is dropped; its feedback is not queued.
            if (!inProgress) {
                inProgress = true;
                // Reset so getProgress does not report the previous upload's percentage.
                progress = 0;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Feedback feedback = intent.getParcelableExtra(EXTRA_FEEDBACK);
                            sendFeedback(feedback);
                        } finally {
                            // Cleared in finally so that even a runtime failure inside
                            // sendFeedback lets the next request start an upload.
                            inProgress = false;
                        }
                        stopSelf(startId);
                    }
                });
                thread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static int getProgress() {
        return progress;
    }

    public static boolean isInProgress() {
        return inProgress;
    }

    private void sendFeedback(Feedback feedback) {
        NotificationHelper.cancelFeedbackSendingNotifications(this);
        NotificationHelper.NotificationInfo notificationInfo = NotificationHelper.createFeedbackSendingProgress(this);
        // The progress notification becomes the foreground notification for the whole upload;
        // stopForeground(true) at the end removes it.
        startForeground(notificationInfo.getId(), notificationInfo.getNotification());

        FeedbackPacker packer = new FeedbackPacker(this);
        boolean send = false;
        Exception exception = null;
        try {
            File zipFile = packer.packFeedbackFiles();
            // The current secret key version is sent with the archive.
            long secretKeyVersion = SecurityStorageProvider.provideKeyStorage().getCurrentSecretKeyVersion();
            ProgressListener progressListener = new Listener();
            App.network().sendFeedback(zipFile, feedback, secretKeyVersion, progressListener);
            send = true;
        } catch (IOException | SessionCreateException e) {
            exception = e;
            Logger.exception(FeedbackSendingService.class, e);
        }

        // The progress notification is cancelled before the result notification is shown.
        NotificationHelper.cancelFeedbackSendingNotifications(this);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        if (send) {
            localBroadcastManager.sendBroadcast(new Intent(ACTION_SUCCESS));
            NotificationHelper.showFeedbackSendingSuccess(this);
        } else {
            // The exception travels under the "DATA" extra so ACTION_ERROR receivers can inspect
            // it; it is null only if packing failed without an exception, which this path cannot
            // produce.
            Intent intent = new Intent(new Intent(ACTION_ERROR));
            intent.putExtra("DATA", exception);
            localBroadcastManager.sendBroadcast(intent);
            NotificationHelper.showFeedbackSendingError(this, FeedbackErrorMessages.getFullMessage(getBaseContext(), exception));
        }
        // Runs on both success and error paths, after the result notification is posted.
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class Listener implements ProgressListener {
        /**
         * Starting at 0 means the first progress callback is always broadcast.
         */
        long lastUpdateTime = 0;

        @Override
        public void onProgressChange(long uploadedBytes, long totalBytes) {
            // Throttles broadcasts to at most one per 700 ms; callbacks in between are dropped, so
            // the last value broadcast can be below the final percentage.
            if (System.currentTimeMillis() - lastUpdateTime > PROGRESS_UPDATE_PERIOD_IN_MILLIS) {
                // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives 100
                // * 250 / 1000 = 25.
                progress = (int) (100 * uploadedBytes / totalBytes);
                lastUpdateTime = System.currentTimeMillis();

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                Intent intent = new Intent(ACTION_PROGRESS);
                intent.putExtra(EXTRA_PROGRESS, progress);
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }
}
