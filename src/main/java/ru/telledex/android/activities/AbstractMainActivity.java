/*
 * Base for the main screen. On creation it inflates the main layout, keeps the location-settings
 * extra and listens for a local session-closed broadcast. If a cached session exists it takes the
 * role from it and lets the subclass build the content; otherwise it opens the login screen and
 * finishes. The role survives recreation through the saved-instance bundle, location updates are
 * stopped in both onStop and onDestroy, and CreateTaskTask callbacks are reported in a snackbar
 * only for the merch flavor.
 */
package ru.telledex.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationSettingsStates;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.TimeTrackerProvider;
import ru.telledex.android.providers.auth.Authorization;
import ru.telledex.android.tasks.CreateTaskTask;

public abstract class AbstractMainActivity extends SnackBarActivity implements CreateTaskTask.OnCallbackHandler {

  public static final String ACTION_SHOW_UPLOAD_FRAGMENT = "ru.telledex.android.activities.mainactivity.action_login";
  private static final String TAG_FEEDBACK_SENDING_DIALOG = "FEEDBACK_SENDING_DIALOG";

  private static final String SESSION_ROLE = "sessionRole";

  protected static final Class<MainActivity> TAG = MainActivity.class;

  protected String role;

  /**
   * Registered in prepare and unregistered in onDestroy; because registration happens in onCreate,
   * the receiver stays active while the activity is stopped.
   */
  private MainBroadcastReceiver broadcastReceiver = new MainBroadcastReceiver();
  private UiSession uiSession;
  private LocalBroadcastManager localBroadcastManager;

  private LocationSettingsStates locationSettings;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prepare();

    Session session = Authorization.getLastCachedSession();

    if (session != null) {
      // role restores from saved instance in onRestoreInstanceState
      role = session.getRole();
      buildContentView(savedInstanceState, session);
    } else {
      // With no cached session the subclass content is never built, and the activity finishes
      // after opening the login screen.
      doLogin();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    TimeTrackerProvider.provideQuestionaryTimeTracker().stopTimeTracking();
  }

  @Override
  protected void onResume() {
    super.onResume();

    uiSession = UiSessionHelper.begin(this);
  }

  @Override
  protected void onPause() {
    uiSession.finish();
    super.onPause();
  }

  /**
   * Called from onCreate before the session check, so the receiver is registered even when the
   * activity then goes straight to login; onDestroy unregisters it in either case.
   */
  void prepare() {
    setContentView(R.layout.activity_main);

    Intent intent = getIntent();
    // The DATA extra may be absent, in which case locationSettings, and so getLocationSettings,
    // stay null.
    locationSettings = intent.getParcelableExtra("DATA");
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("broadcast.session_closed"));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(SESSION_ROLE, role);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs after onCreate, so the saved role overwrites the one just read from the cached session.
    role = savedInstanceState.getString(SESSION_ROLE);
  }

  abstract void buildContentView(Bundle savedInstanceState, Session session);

  @Override
  protected void onDestroy() {
    super.onDestroy();
    localBroadcastManager.unregisterReceiver(broadcastReceiver);
    App.getLocationApi().stopLocationUpdates();
  }

  @Override
  protected void onStop() {
    super.onStop();
    App.getLocationApi().stopLocationUpdates();
  }

  private class MainBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null) {
        Logger.debug(TAG, "Получено оповещение: " + action);
        // The filter admits only the session-closed action, so that is the only case acted on; any
        // other action is ignored.
        switch (intent.getAction()) {
          case "broadcast.session_closed":
            doLogin();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Finishing after opening login removes this screen from the back stack, so it cannot be
   * returned to without a session.
   */
  private void doLogin() {
    Authorization.openLoginScreen();
    finish();
  }

  public LocationSettingsStates getLocationSettings() {
    return locationSettings;
  }

  /**
   * Non-merch flavors ignore the result. Success requires exactly one element equal to "200", e.g.
   * {"200"}; null, {"500"} or {"200","x"} all show the failure message.
   */
  @Override
  public void onFinish(String[] result) {
    if (!App.getInstance().isMerchFlavor()) {
      return;
    }
    String resultMsg;
    if (result != null && result.length == 1 && result[0].equals("200")) {
      resultMsg = getString(R.string.depricated_task_was_sent);
    } else {
      resultMsg = getString(R.string.depricated_failed_to_send_task);
    }
    Logger.info(CreateTaskTask.class, resultMsg);
    showSnackBarMessage(resultMsg);
  }

  @Override
  public void onError(Exception ex) {
    // Errors are only logged: unlike onFinish, no message is shown and the flavor is not checked.
    Logger.exception(CreateTaskTask.class, "Произошла ошибка во время выполнения постановки задачи для мерча", ex);
  }
}
