/*
 * Runs network work for the app in the background inside an Android Service, with each job
 * requested by an Intent action and each result reported back by a local broadcast. onStartCommand
 * starts a new thread for every intent that has an action, and counts running threads under a lock
 * so the service stops with the latest start id only when the last thread ends. onHandleIntent
 * switches on the action, and every branch first claims that action in a static map through
 * lockAction and releases it in a finally block. A repeat request that arrives while the same
 * action is running is therefore dropped. The action methods call App.network(), cache or store
 * what comes back, and broadcast a status flag, the loaded items or the updated object.
 */
package ru.telledex.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.telledex.ru.ordermodule.OrdersInteractor;
import android.telledex.ru.ordermodule.db.CacheRepositoryProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.database.DbManager;
import ru.telledex.android.database.EventsDataBase;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.database.MainDataReEncoder;
import ru.telledex.android.database.PlanDbManager;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.database.Repository;
import ru.telledex.android.fragments.CustomReportInitializer;
import ru.telledex.android.helpers.FlavorUserHelper;
import ru.telledex.android.helpers.HotlineComponentsFactory;
import ru.telledex.android.helpers.NotificationHelper;
import ru.telledex.android.helpers.OrderLogger;
import ru.telledex.android.helpers.ServiceHelper;
import ru.telledex.android.helpers.guava.GuavaSubstitute;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.security.IKeyStorage;
import ru.telledex.android.helpers.security.OrderCipher;
import ru.telledex.android.helpers.security.ReEncoderManager;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.TargetDate;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.WallAnswer;
import ru.telledex.android.models.json.events.EventContent;
import ru.telledex.android.models.json.wallitem.EventOrderAnswer;
import ru.telledex.android.models.json.wallitem.TaskExecutionAnswer;
import ru.telledex.android.providers.MstServerException;
import ru.telledex.android.providers.PhotoSender;
import ru.telledex.android.providers.VisitSender;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.providers.auth.LoginResult;
import ru.telledex.android.providers.auth.SecondFactorParams;
import ru.telledex.android.providers.auth.errors.SessionCreateException;
import ru.telledex.android.tasks.NearbyLocationsAsyncLoader;

/**
 * Выполнение операций, связанных с сетью в бэкграунде. Результат выполнения возвращается путём отправки
 * LocalBroadcast с указанием соотвтествующего типа операции.
 */
public abstract class AbstractNetworkService extends Service {


    /**
     * Action strings understood by onHandleIntent. An intent whose action matches none of these
     * gets a worker thread that does nothing and then counts toward stopping the service.
     */
    public static final String ACTION_GET_WALL = "service.get_wall";
    public static final String ACTION_GET_WALL_BY_LOCATION = "service.get_wall_by_location";
    public static final String ACTION_GET_VISIT_INFO = "service.get_visit_info";
    public static final String ACTION_SEND_AGREEMENT = "service.send_agreement";
    public static final String ACTION_SEND_VISIT = "service.send_visit";
    public static final String ACTION_SEND_ALL_VISITS_WITHOUT_PHOTOS = "service.send_all_visits_without_photos";
    public static final String ACTION_SEND_ALL_VISITS_AND_PHOTOS = "service.send_all_visits_and_photos";
    public static final String ACTION_GET_NEARBY = "service.get_nearby";
    public static final String ACTION_SESSION_OPEN = "service.session_open";
    public static final String ACTION_SESSION_CLOSE = "service.session_close";
    public static final String ACTION_GET_PLANED = "service.get_planed";
    public static final String ACTION_SEND_HOTLINE_TASK_PROBLEM = "service.send_hotline_problem";
    public static final String ACTION_SEND_HOTLINE_ANSWER_TO_TASK = "service.send_hotline_answer_task";
    public static final String ACTION_GET_SUSPICIOUS_APPS = "service.suspicious_apps";
    public static final String ACTION_REENCODE_DATA = "service.reencode_data";

    /**
     * Result broadcasts, all sent through LocalBroadcastManager, so receivers must register there;
     * a receiver registered with the global Context will not see them.
     */
    public static final String BROADCAST_DATA_REENCODED = "broadcast.data_reencoded";
    public static final String BROADCAST_PLANED_DOWNLOADED = "broadcast.planed_downloaded";
    public static final String BROADCAST_WALL_DOWNLOADED = "broadcast.wall_downloaded";
    public static final String BROADCAST_WALL_BY_LOCATION_DOWNLOADED = "broadcast.wall_by_location_downloaded";
    public static final String BROADCAST_VISIT_INFO_DOWNLOADED = "broadcast.visit_info_downloaded";
    public static final String BROADCAST_SESSION_OPENED = "broadcast.session_opened";
    public static final String BROADCAST_SECOND_FACTOR_AUTH_REQUIRED = "broadcast.second_factor_auth_required";
    public static final String BROADCAST_SESSION_CLOSED = "broadcast.session_closed";
    public static final String BROADCAST_PLAN_LOADED = "broadcast.plan_loaded";
    public static final String BROADCAST_REPORT_UPLOADING = "broadcast.report_uploading";
    public static final String BROADCAST_HOTLINE_EVENT_CREATED = "broadcast.hotline_event_created";
    public static final String BROADCAST_HOTLINE_EVENT_UPDATED = "broadcast.hotline_event_updated";
    public static final String BROADCAST_HOTLINE_EVENT_EXECUTED = "broadcast.hotline_event_executed";

    /**
     * Holds 1 while a visit upload is in progress and 0 when it ends, whether it succeeded or
     * failed; sendVisitUploadingBroadcast is the only writer.
     */
    public static final String EXTRA_REPORT_UPLOAD_STATUS = "upload_status";
    public static final String EXTRA_TODAY = "today";
    public static final String EXTRA_TOMORROW = "tomorrow";


    /**
     * With SOURCE retention the annotation exists only for compile-time and lint checks, which
     * limit annotated ints to STATUS_IDLE or STATUS_LOADING.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_IDLE, STATUS_LOADING})
    public @interface LoadingStatus {
    }

    /**
     * Загрузка не была начата
     */
    public static final int STATUS_IDLE = 0;

    /**
     * Идёт загрузка данных с сервера
     */
    public static final int STATUS_LOADING = 1;

    /**
     * Keys shared by senders and receivers. EXTRA_STATUS is the boolean success flag in most
     * result broadcasts, and EXTRA_ITEMS carries the parsed wall list.
     */
    public static final String EXTRA_ITEMS = "EXTRA_ITEMS";
    public static final String EXTRA_BOOLEAN = "EXTRA_BOOLEAN";
    public static final String EXTRA_USERNAME = "EXTRA_USERNAME";
    public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_LOCATION = "location";
    public static final String EXTRA_SECOND_FACTOR_PARAMS = "EXTRA_SECOND_FACTOR_PARAMS";

    /**
     * Static, so lock state is shared across every command thread and every instance of the
     * service in the process. Keyed by action string; true means that action is running now.
     */
    private static ConcurrentHashMap<String, Boolean> runningActions = new ConcurrentHashMap<>();
    /**
     * volatile so a thread calling isAuthInProgress sees the value written by the worker thread
     * without taking a lock.
     */
    private static volatile boolean authInProgress = false;
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * Class object passed as the tag to every Logger call in this service.
     */
    protected final Class TAG = NetworkService.class;
    /**
     * Guards runningCommands and lastStartId, which are written on the main thread in
     * onStartCommand and on worker threads in their finally blocks.
     */
    private final Object commandsLock = new Object();
    /**
     * Number of worker threads started and not yet finished.
     */
    private int runningCommands = 0;
    /**
     * Start id of the most recently accepted command; this is the id passed to stopSelf.
     */
    private int lastStartId;


    /**
     * Используется, что бы не запускать заново длительные операции (данные с сервера), если таковые уже запущены,
     * и их результаты еще не получены
     *
     * @param action Действие будет заблокировано, пока не будет получен результат его выполнения
     * @return true, если действие разрешено. False, если оно уже запущено
     */
    protected boolean lockAction(String action) {
        // On first use of an action the entry is seeded with false, so the get below never unboxes
        // a missing null value.
        if (!runningActions.containsKey(action)) {
            //noinspection ConstantConditions
            runningActions.put(action, false);
        }

        // true means another thread already holds this action.
        if (runningActions.get(action)) {
            return false; // such task is already running
        }

        // Marks the action running. The caller must call unlockAction in a finally block, because
        // the map is static and a missed unlock would block the action until the process dies.
        runningActions.put(action, true);
        return true;
    }

    /**
     * Call it once you have got result or failure came
     */
    protected void unlockAction(String action) {
        // Writes false unconditionally, so calling it for an action that was never locked just
        // records it as free.
        runningActions.put(action, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained once here. Every broadcast helper below uses it, and the Service lifecycle runs
        // onCreate before any onStartCommand.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Если наш интент задан, и у него указано действие, то сервис запустит обработку полученных
     * данных в отдельном потоке.
     * По завершении обработки сервис останавливается методом {@link #stopSelf(int)}
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent, as delivered on a sticky restart, or an intent without an action is
        // ignored and does not bump the counter, so it can never trigger stopSelf from a worker
        // thread.
        if (intent != null && intent.getAction() != null) {
            synchronized (commandsLock) {
                lastStartId = startId;
                runningCommands++;
            }
            // One thread per command, so different actions run in parallel; only a second request
            // for the same action is held off, by lockAction.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onHandleIntent(intent);
                    } finally {
                        // The service is stopped only when no command thread is still running,
                        // using the most recent start id, so no work in flight is cut short.
                        synchronized (commandsLock) {
                            // Example: start ids 3 and 4 arrive and the counter reaches 2; thread
                            // 3 finishes and leaves 1, so nothing stops; thread 4 finishes and
                            // leaves 0, so stopSelf(4) runs. stopSelf(int) does nothing if a newer
                            // start id has been delivered since.
                            if (--runningCommands == 0) {
                                stopSelf(lastStartId);
                            }
                        }
                    }
                }
            });
            thread.start();
        }

        // Returns the Service default, which for current targets is START_STICKY; that is why a
        // restart can deliver the null intent skipped above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on a worker thread. The action is non-null here because onStartCommand filters null
     * actions, and a switch on a null String would throw.
     */
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        Logger.info(TAG, "Сервис загрузки данных получил новое задание: " + action);

        // Every case follows the same pattern. A request whose action is already locked is
        // discarded without any broadcast, so anyone waiting receives only the broadcast from the
        // run already in progress.
        switch (action) {
            case ACTION_SESSION_OPEN:
                if (lockAction(action)) {
                    try {
                        // The extras must be present, because doActionSessionOpen reads the
                        // credentials from them directly.
                        doActionSessionOpen(intent.getExtras());
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_SESSION_CLOSE:
                if (lockAction(action)) {
                    try {
                        doActionSessionClose();
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_SEND_AGREEMENT:
                if (lockAction(action)) {
                    try {
                        doActionSendAgreement();
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_GET_NEARBY:
                if (lockAction(action)) {
                    try {
                        doActionGetNearby(intent.getExtras());
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_GET_WALL:
                if (lockAction(action)) {
                    try {
                        doActionGetWall(intent.getExtras());
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_GET_WALL_BY_LOCATION:
                if (lockAction(action)) {
                    try {
                        doActionGetWallByLocation(intent.getExtras());
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_SEND_VISIT:
                if (lockAction(action)) {
                    try {
                        // When the intent comes from a notification action, that single
                        // notification is cancelled and the system dialogs, such as the
                        // notification shade, are closed. The -1 default cannot apply because
                        // hasExtra was checked first.
                        if (intent.hasExtra("notification_helper.action_notification_id")) {
                            NotificationHelper.cancel(this, intent.getIntExtra("notification_helper.action_notification_id", -1));
                            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        }

                        // A return inside the try still runs the finally block, so the lock is
                        // released even when the user is signed out.
                        if (!Authorization.isAuthDone()) {
                            Logger.info(TAG, "Пользователь уже разлогинился");
                            return;
                        }

                        // The visit is expected under "VISIT". The questionnaire time stored in
                        // ReportDataBase is copied onto it before sending, so the upload carries
                        // that value.
                        IVisit visit = intent.getParcelableExtra("VISIT");
                        visit.setQuestionarySpentTime(ReportDataBase.getQuestionarySpentTime(visit));

                        doActionSendVisit(visit);
                        // Runs after the send attempt completes without throwing, whether or not
                        // the visit was delivered.
                        ServiceHelper.subscribeConnectivityListeners(this, new Repository());
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_SEND_ALL_VISITS_AND_PHOTOS:
                if (lockAction(action)) {
                    try {
                        // Unlike ACTION_SEND_VISIT, this cancels all failed-upload notifications
                        // rather than one by id.
                        if (intent.hasExtra("notification_helper.action_notification_id")) {
                            NotificationHelper.cancelFailedNotifications(this);
                            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        }
                        if (!Authorization.isAuthDone()) {
                            Logger.info(TAG, "Пользователь уже разлогинился");
                            return;
                        }
                        IRepository repository = new Repository();
                        doActionSendAllVisitsAndPhotos(repository);
                        ServiceHelper.subscribeConnectivityListeners(this, repository);

                        // After the pass, if the repository reports nothing left to upload, any
                        // remaining failure notifications are cleared.
                        if (repository.getReportsToUploadCount() == 0) {
                            NotificationHelper.cancelFailedNotifications(this);
                        }
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            // This branch has no sign-in check and no notification handling, unlike the two
            // branches above.
            case ACTION_SEND_ALL_VISITS_WITHOUT_PHOTOS:
                if (lockAction(action)) {
                    try {
                        IRepository repository = new Repository();
                        doActionSendAllVisitsWithoutPhotos(repository);
                        ServiceHelper.subscribeConnectivityListeners(this, repository);
                    } finally {
                        unlockAction(action);
                    }
                }
                break;

            case ACTION_GET_SUSPICIOUS_APPS:
                if (lockAction(action)) {
                    try {
                        doGetSuspiciousApps();
                    } finally {
                        unlockAction(action);
                    }
                }
                break;

            case ACTION_SEND_HOTLINE_TASK_PROBLEM:
                if (lockAction(action)) {
                    try {
                        EventContent event;
                        // A resent event arrives already built under "EVENT". A new one is built
                        // from TRADE_POINT_ID (default 0) and CONTENT, saved locally, given its
                        // row id, flagged as sending, and announced with
                        // BROADCAST_HOTLINE_EVENT_CREATED before the network call.
                        if (intent.hasExtra("EVENT")) {
                            event = intent.getParcelableExtra("EVENT");
                        } else {
                            event = HotlineComponentsFactory.createNewEvent(
                                    intent.getLongExtra("TRADE_POINT_ID", 0),
                                    intent.getStringExtra("CONTENT"));
                            // Saving first keeps the event on the device if the send fails;
                            // doActionSendHotlineEvent removes it only on success or a 409 answer.
                            long id = EventsDataBase.save(event);
                            event.setDatabaseId(id);
                            event.setSending(true);
                            Intent broadcastIntent = new Intent(BROADCAST_HOTLINE_EVENT_CREATED);
                            broadcastIntent.putExtra("DATA", event);
                            localBroadcastManager.sendBroadcast(broadcastIntent);
                        }
                        doActionSendHotlineEvent(event);
                    } finally {
                        unlockAction(action);
                    }
                }
                break;

            case ACTION_SEND_HOTLINE_ANSWER_TO_TASK:
                if (lockAction(action)) {
                    try {
                        // The answer is saved and broadcast as EXECUTED with sending true before
                        // the request. This first broadcast has no EXTRA_BOOLEAN; the final one
                        // from doActionSendHotlineAnswerTask carries it, with sending set to
                        // false.
                        EventContent event = intent.getParcelableExtra("EVENT");
                        long id = EventsDataBase.save(event);
                        event.setDatabaseId(id);
                        event.setSending(true);
                        Intent broadcastIntent = new Intent(BROADCAST_HOTLINE_EVENT_EXECUTED);
                        broadcastIntent.putExtra("DATA", event);
                        localBroadcastManager.sendBroadcast(broadcastIntent);
                        doActionSendHotlineAnswerTask(event);
                    } finally {
                        unlockAction(action);
                    }
                }
                break;

            case ACTION_GET_VISIT_INFO:
                if (lockAction(action)) {
                    try {
                        // Requires non-null extras holding the target under "TARGET".
                        doGetVisitInfo(intent.getExtras().<ITarget>getParcelable("TARGET"));
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_GET_PLANED:
                if (lockAction(action)) {
                    try {
                        doActionGetPlaned();
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
            case ACTION_REENCODE_DATA:
                if (lockAction(action)) {
                    try {
                        doReEncodeData();
                    } finally {
                        unlockAction(action);
                    }
                }
                break;
        }
    }

    /**
     * Caches the raw server response and records the check time in default SharedPreferences. The
     * timestamp is written only if both the fetch and the cache write succeed. Any exception is
     * logged and swallowed, and no broadcast is sent.
     */
    private void doGetSuspiciousApps() {
        try {
            String result = App.network().suspiciousApps();
            CacheDataBase.saveCached(CacheDataBase.CACHE_SUSPISIOUS_APPS, result);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putLong("suspicious_apps_last_check", System.currentTimeMillis()).apply();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Result broadcasts: on an exception, BROADCAST_SESSION_OPENED with the exception under
     * "DATA"; when a second factor is needed, BROADCAST_SECOND_FACTOR_AUTH_REQUIRED with the
     * params JSON and the credentials so the receiver can continue; otherwise
     * BROADCAST_SESSION_OPENED without "DATA". Receivers tell success from failure by whether
     * "DATA" is present.
     */
    private void doActionSessionOpen(Bundle extras) {
        String userName = extras.getString(EXTRA_USERNAME);
        String password = extras.getString(EXTRA_PASSWORD);
        LoginResult result = null;
        Exception error = null;
        try {
            // The flag covers only the Authorization.open call and is cleared in finally, so it
            // returns to false even when open throws.
            authInProgress = true;
            result = Authorization.open(userName, password);
        } catch (Exception ex) {
            Logger.exception(TAG, ex);
            error = ex;
        } finally {
            authInProgress = false;
        }
        Intent broadcast;
        // With no exception, result holds whatever Authorization.open returned and is read
        // directly below.
        if (error != null) {
            broadcast = new Intent(BROADCAST_SESSION_OPENED);
            broadcast.putExtra("DATA", error);
        } else {
            if (result.isSecondFactorRequired()) {
                broadcast = new Intent(BROADCAST_SECOND_FACTOR_AUTH_REQUIRED);
                SecondFactorParams secondFactorParams = result.getSecondFactorParams();
                // The params are serialized to a JSON string with App.gson() and put as a String
                // extra, not as an object.
                String json = App.gson().toJson(secondFactorParams);
                broadcast.putExtra(EXTRA_SECOND_FACTOR_PARAMS, json);
                broadcast.putExtra(EXTRA_USERNAME, userName);
                broadcast.putExtra(EXTRA_PASSWORD, password);
            } else {
                broadcast = new Intent(BROADCAST_SESSION_OPENED);
            }
        }
        localBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Whether a session is being opened right now
     */
    public static boolean isAuthInProgress() {
        return authInProgress;
    }

    private void doActionSessionClose() {
        // The status extra of BROADCAST_SESSION_CLOSED is always false from here.
        Authorization.close();
        sendBroadcast(BROADCAST_SESSION_CLOSED, false);
    }


    /**
     * Получение списка торговых точек рядом
     */
    protected void doActionGetNearby(Bundle extras) {
        // Declared outside the try so the freshness check below can still use the location when
        // the download fails.
        Location location = null;
        try {
            // Получение списка точек
            location = extras.getParcelable(EXTRA_LOCATION);
            if (location != null) {
                String result = App.network().nearby(location.getLatitude(), location.getLongitude());
                // Cached only when the request and the cache write succeed; a null location logs a
                // warning and caches nothing.
                CacheDataBase.saveCached(CacheDataBase.CACHE_NEARBY_API_8, result);
            } else {
                Logger.warn(TAG ,"trying to download nearby with null location");
            }
        } catch (JsonSyntaxException | IOException | SessionCreateException e) {
            Logger.exception(TAG, e);
        }

        Location lastLocation = App.getLocationApi().getLastLocation();
        // Targets are refreshed only when the requested location lies within 200 metres of the
        // latest known fix. Example: 150 m apart runs NearbyLocationsAsyncLoader, while 250 m
        // apart or a null on either side skips it. This check runs even when the download above
        // failed.
        if (location != null && lastLocation != null && location.distanceTo(lastLocation) < 200) {
            new NearbyLocationsAsyncLoader(new Repository(), location).executeAsyncTask();
        } else {
            Logger.warn(TAG ,"skip targets update => location is not actual");
        }
    }

    /**
     * Загрузка ленты с сервера
     */
    private void doActionGetWall(Bundle extras) {
        String answerJson;
        WallAnswer wallAnswer = null;
        boolean status = false;
        // Paging offset, 0 when the extra is missing.
        int offset = extras.getInt("OFFSET", 0);
        try {
            // -1 as the trade point id requests the general wall, which matches the TRADE_POINT_ID
            // of -1 put into the broadcast below.
            answerJson = App.network().wall(-1, offset);
            // Only the first page is cached, so the cache always holds page one rather than the
            // last page loaded.
            if (offset == 0) {
                CacheDataBase.saveCached(CacheDataBase.CACHE_WALL, answerJson);
            }
            // status is set before parsing; if fromJson throws, the catch sets it back to false.
            // Example: malformed JSON on page one leaves the raw text cached, but the broadcast
            // has status false and no items.
            status = true;
            wallAnswer = App.gson().fromJson(answerJson, WallAnswer.class);
        } catch (Exception e) {
            status = false;
            Logger.exception(TAG, "wall", e);
        } finally {
            Logger.debug(this, "Отправка оповещения: " + BROADCAST_WALL_DOWNLOADED);
            // The broadcast is always sent, and EXTRA_ITEMS is added only when parsing succeeded.
            Intent intent = new Intent(BROADCAST_WALL_DOWNLOADED);
            intent.putExtra("OFFSET", offset);
            intent.putExtra("TRADE_POINT_ID", -1L);
            intent.putExtra(EXTRA_STATUS, status);

            if (wallAnswer != null) {
                intent.putExtra(EXTRA_ITEMS, wallAnswer.getLenta());
            }

            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void doActionGetWallByLocation(Bundle extras) {
        String answerJson;
        WallAnswer wallAnswer = null;
        boolean status = false;
        int offset = extras.getInt("OFFSET", 0);
        // Defaults to 0 when absent. Unlike the general wall, pages loaded here are never cached.
        long tradePointId = extras.getLong("TRADE_POINT_ID");
        try {
            answerJson = App.network().wall(tradePointId, offset);
            status = true;
            wallAnswer = App.gson().fromJson(answerJson, WallAnswer.class);
        } catch (Exception e) {
            status = false;
            Logger.exception(TAG, "wall", e);
        } finally {
            Logger.debug(this, "Отправка оповещения: " + BROADCAST_WALL_BY_LOCATION_DOWNLOADED);
            Intent intent = new Intent(BROADCAST_WALL_BY_LOCATION_DOWNLOADED);
            intent.putExtra("OFFSET", offset);
            intent.putExtra("TRADE_POINT_ID", tradePointId);
            intent.putExtra(EXTRA_STATUS, status);

            if (wallAnswer != null) {
                intent.putExtra(EXTRA_ITEMS, wallAnswer.getLenta());
            }

            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Send visit to server
     */
    protected void doActionSendVisit(IVisit visit) {
        // sendVisit uploads the body and then the photos. If the photos are not marked delivered
        // afterwards, which also covers a body that failed, a single-visit failure notification is
        // shown.
        sendVisit(visit);

        if (!visit.isDeliveredPhotos()) {
            //send internal notification
            NotificationHelper.showSingleVisitSendingFail(this, visit, getString(R.string.message_error_send_report));
        }
    }

    /**
     * Send all unsent visits together with their photos
     */
    protected void doActionSendAllVisitsAndPhotos(IRepository repository) {
        // Visits are sent one after another on this worker thread.
        List<IVisit> visits = repository.getReportsToUpload(IRepository.REPORT_ANY);
        List<IVisit> failedVisits = new ArrayList<>();

        for (IVisit visit : visits) {
            sendVisit(visit);
            // The failure notification is redrawn with the growing list on each failure; for
            // example, the second failed visit produces a notification that lists both visits.
            if (!visit.isDeliveredPhotos()) {
                failedVisits.add(visit);
                NotificationHelper.showMultipleReportsSendingFail(this, failedVisits);
            }
        }
    }


    /**
     * Send all unsent visits without their photos
     */
    protected void doActionSendAllVisitsWithoutPhotos(IRepository repository) {
        // Only report bodies are sent, and no notifications are shown here.
        List<IVisit> visits = repository.getReportsToUpload(IRepository.REPORT_ONLY_BODIES);
        for (IVisit visit : visits) {
            uploadVisitWithoutPhoto(visit);
        }
    }

    /**
     * The uploading notification is shown before the upload and cancelled once uploadVisit
     * returns.
     */
    private void sendVisit(IVisit visit) {
        NotificationHelper.showUploadingNotification(this, visit);
        uploadVisit(visit);
        NotificationHelper.cancelUploadingNotification(this);
    }

    /**
     * Load visit info for the target and broadcast it
     */
    private void doGetVisitInfo(ITarget target) {
        // The intent is built up front so the finally block always broadcasts it; "VISIT_INFO" is
        // null if an exception occurred.
        Intent intent = new Intent(BROADCAST_VISIT_INFO_DOWNLOADED);
        VisitInfo visitInfo = null;
        try {
            // For a session that is not a customer, an empty VisitInfo with a null first argument
            // and an empty list is returned instead of making a network call.
            if (!Authorization.getLastCachedSession().isCustomer()) {
                Logger.warn(this.getClass(), "### Срок действия аккаунта истёк!");
                visitInfo = new VisitInfo(null, new ArrayList<>());
            } else {
                IRepository repository = new Repository();
                visitInfo = new CachingNetworkController(new NetworkController())
                        .getVisitInfo(target, repository, App.network());
            }
        } catch (Exception ex) {
            Logger.exception(CustomReportInitializer.class, "possible no network...", ex);
        } finally {
            intent.putExtra("VISIT_INFO", visitInfo);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Отправка подтверждения ознакомления с пользовательским соглашением
     */
    private void doActionSendAgreement() {
        // Sends the agreement version string from resources; the session is refreshed only if that
        // call succeeds. No broadcast is sent, and failures are only logged.
        try {
            App.network().userAgreement(getString(R.string.config_current_user_agreement));
            Authorization.refreshSession();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    private void doActionGetPlaned() {
        boolean status = false;
        try {
            // status is true only when getPlanned returns true; on success no
            // BROADCAST_PLANED_DOWNLOADED is sent from here, only BROADCAST_PLAN_LOADED.
            NetworkController controller = new NetworkController();
            IRepository repository = new Repository();
            status = controller.getPlanned(repository, App.network());
        } catch (Exception ex) {
            Logger.exception(TAG, "failed to load visit plan", ex);
            sendBroadcast(BROADCAST_PLANED_DOWNLOADED, false);
        } finally {
            // Always broadcasts the plan stored in the local database, so the UI receives the
            // saved plan even when the download failed.
            planLoaded(new PlanDbManager(App.getInstance()).getDays());

            if (!status) {
                sendBroadcast(BROADCAST_PLANED_DOWNLOADED, false);
            }
        }
    }

    /**
     * Sends a new hotline event. On success the local copy is removed and its fields are filled
     * from the answer. On any other server error the event stays in EventsDataBase and the errors
     * are logged. The UPDATED broadcast is always sent with sending set to false.
     */
    private void doActionSendHotlineEvent(@NonNull EventContent event) {
        try {
            String answerJson;
            Logger.info(AbstractNetworkService.class, "Отправляем проблему/задачу по точке. Описание:" + event.getAuthorText() + " для точки: " + event.getTradePointId());

            answerJson = App.network().hotlineCreateEvent(event, App.getInstance());
            EventOrderAnswer answer = App.gson().fromJson(answerJson, EventOrderAnswer.class);

            Logger.info(AbstractNetworkService.class, "Проблема/задача по точке: " + event.getTradePointId() + " успешно добавлена");
            // The event still carries the database id set when it was saved, and removal happens
            // before the answer fields are copied onto it.
            EventsDataBase.remove(event);
            event.setAuthor(answer.getAuthor());
            event.setAuthorTime(answer.getTime());
            event.setSubjectId(answer.getSubjectId());
            event.setEventId(answer.getEventId());
        } catch (MstServerException ex) {
            EventOrderAnswer answer = ex.getDefaultMstAnswer(EventOrderAnswer.class);
            // 409 means the server already holds this event, so it is handled like a success:
            // fields are filled and the local copy is removed, which keeps a resent event from
            // staying queued.
            if (answer.getHTTPCode() == 409) {
                Logger.warn(TAG, "Проблема/задача по точке: " + event.getTradePointId() + " уже сохранена на сервере");
                event.setAuthor(answer.getAuthor());
                event.setAuthorTime(answer.getTime());
                event.setSubjectId(answer.getSubjectId());
                event.setEventId(answer.getEventId());
                EventsDataBase.remove(event);
            } else {
                Logger.warn(TAG, "При отправке проблемы/задачи по точке: " + event.getTradePointId() + " возникли ошибки: " + GuavaSubstitute.join(',', answer.getErrors()));
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "При отправке проблемы/задачи по точке: " + event.getTradePointId() + " возникли ошибки: ", ex);
        } finally {
            event.setSending(false);
            Intent broadcastIntent = new Intent(BROADCAST_HOTLINE_EVENT_UPDATED);
            broadcastIntent.putExtra("DATA", event);
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Outcomes: a normal answer sets the executor fields, removes the event and leaves
     * EXTRA_BOOLEAN false. A 409 copies executor, time, text and status from the answer and
     * removes it, still false. A 410 removes it with EXTRA_BOOLEAN true. Any other error keeps it
     * locally with false.
     */
    public void doActionSendHotlineAnswerTask(@NonNull EventContent event) {
        boolean status = false;
        try {
            String answerJson;
            Logger.info(AbstractNetworkService.class, "Отправляем комментарий к задаче по точке. Описание:" + event.getExecutorText() + " для точки: " + event.getTradePointId());

            answerJson = App.network().hotlineAnswerEvent(event);
            TaskExecutionAnswer answer = App.gson().fromJson(answerJson, TaskExecutionAnswer.class);
            event.setExecutor(answer.getExecutor());
            event.setExecutorTime(answer.getTime());
            Logger.info(AbstractNetworkService.class, "Комментарий к задаче по точке: " + event.getTradePointId() + " успешно добавлен");
            EventsDataBase.remove(event);
        } catch (MstServerException ex) {
            TaskExecutionAnswer answer = ex.getDefaultMstAnswer(TaskExecutionAnswer.class);
            if (answer.getHTTPCode() == 409) {
                Logger.warn(TAG, "Задача по точке: " + event.getTradePointId() + " уже выполнена текущим исполнителем");
                event.setExecutor(answer.getExecutor());
                event.setExecutorTime(answer.getTime());
                event.setExecutorText(answer.getExecutorText());
                event.setTaskStatus(answer.getTaskStatus());
                EventsDataBase.remove(event);
            } else if (answer.getHTTPCode() == 410) {
                Logger.warn(TAG, "Задача по точке: " + event.getTradePointId() + " была выполнена другим исполнителем");
                status = true;
                EventsDataBase.remove(event);
            } else {
                Logger.warn(TAG, "При отправке комментария к задаче по точке: " + event.getTradePointId() + " возникли ошибки: " + GuavaSubstitute.join(',', answer.getErrors()));
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "При отправке комментария к задаче по точке: " + event.getTradePointId() + " возникли ошибки: ", ex);
        } finally {
            event.setSending(false);
            Intent broadcastIntent = new Intent(BROADCAST_HOTLINE_EVENT_EXECUTED);
            broadcastIntent.putExtra(EXTRA_BOOLEAN, status);
            broadcastIntent.putExtra("DATA", event);
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Broadcasts uploading status 1 when the send starts and 0 on either success or failure. The
     * visit is captured by the anonymous callback, which is why it must stay effectively final.
     */
    private void uploadVisitWithoutPhoto(IVisit visit) {
        new VisitSender(new VisitSender.IReportSenderCallback() {
            @Override
            public void onStarted() {
                sendVisitUploadingBroadcast(visit, 1);
            }

            @Override
            public void onSentSuccessful() {
                sendVisitUploadingBroadcast(visit, 0);
            }

            @Override
            public void onSentFailed() {
                sendVisitUploadingBroadcast(visit, 0);
            }
        }).uploadVisit(visit);
    }


    private void uploadVisit(IVisit visit) {
        // The second check reads isDeliveredBody again, so photos go only when the body was
        // delivered earlier or by the call just above. For example, if the body upload fails, the
        // photos are skipped.
        if (!visit.isDeliveredBody()) {
            uploadVisitWithoutPhoto(visit);
        }

        if (visit.isDeliveredBody()) {
            uploadVisitPhotos(visit);
        }
    }

    private void uploadVisitPhotos(IVisit visit) {
        // Each photo start broadcasts status 1 and redraws the notification; once sendVisitPhotos
        // returns, status 0 is broadcast a single time.
        new PhotoSender(new PhotoSender.IPhotoSenderCallback() {
            @Override
            public void onStarted(int photoId) {
                sendVisitUploadingBroadcast(visit, 1);
                NotificationHelper.showUploadingNotification(AbstractNetworkService.this, visit);
            }

            @Override
            public void onFinished(int photoId, boolean success) {
                NotificationHelper.showUploadingNotification(AbstractNetworkService.this, visit);
            }
        }).sendVisitPhotos(visit);
        sendVisitUploadingBroadcast(visit, 0);
    }

    /**
     * Notify other parts of app, that visit uploading started / finished / failed
     */
    private void sendVisitUploadingBroadcast(@NonNull IVisit visit, int uploadStatus) {
        // %s formats the visit using its toString.
        Logger.debug(TAG, String.format("notify report %s uploading [%d]", visit, uploadStatus));
        Intent broadCastIntent = new Intent(BROADCAST_REPORT_UPLOADING);
        broadCastIntent.putExtra("DATA", visit);
        broadCastIntent.putExtra(EXTRA_REPORT_UPLOAD_STATUS, uploadStatus);
        localBroadcastManager.sendBroadcast(broadCastIntent);
    }

    /**
     * Generic result broadcast carrying only EXTRA_STATUS.
     */
    protected void sendBroadcast(String broadcast, boolean status) {
        Intent intent = new Intent(broadcast);
        intent.putExtra(EXTRA_STATUS, status);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * A missing day key gives a null list, which is put as null and arrives as null at the
     * receiver. LocalBroadcastManager is a process-wide instance, so this reaches the same
     * receivers as localBroadcastManager.
     */
    protected void planLoaded(HashMap<TargetDate, ArrayList<ITarget>> result) {
        Intent intent = new Intent(BROADCAST_PLAN_LOADED);
        intent.putParcelableArrayListExtra(EXTRA_TODAY, result.get(TargetDate.TODAY));
        intent.putParcelableArrayListExtra(EXTRA_TOMORROW, result.get(TargetDate.TOMORROW));
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This service is only started, never bound; bindService receives no interface.
        return null;
    }

    /**
     * Reads the current and server keys and hands them to the orders module as the old ciphers,
     * then re-encodes the main database and the flavor-specific data, and finally broadcasts
     * BROADCAST_DATA_REENCODED. There is no catch here, so an exception ends the thread without
     * the broadcast, while onHandleIntent still releases the lock.
     */
    private void doReEncodeData() {
        IKeyStorage sharedKeyStorage = SecurityStorageProvider.provideKeyStorage();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String userName = preferences.getString("username", "");
        String oldSecretKey = sharedKeyStorage.getCurrentSecretKey();
        String oldServerSecretKey = sharedKeyStorage.getServerSecretKey();

        new OrdersInteractor().onEncryptionKeyChanged(getApplicationContext(), new OrderLogger(),
                userName, CacheRepositoryProvider.getRepository(), new OrderCipher(oldSecretKey),
                new OrderCipher(oldServerSecretKey));

        new ReEncoderManager.Builder(sharedKeyStorage)
                .addEncoder(new MainDataReEncoder(DbManager.getInstance()))
                .addEncoders(FlavorUserHelper.createDataReEncoders())
                .build().encode();

        Intent intent = new Intent(BROADCAST_DATA_REENCODED);
        localBroadcastManager.sendBroadcast(intent);
    }
}
