/*
 * Gates a screen behind a completed login and, when a PIN exists, an unexpired PIN session. begin
 * checks login, then PIN. A failed check opens the login or PIN screen and leaves the session
 * finished with nothing registered. A passed check registers a local receiver, so later
 * auth-failed broadcasts re-run the login check. finish unregisters it and pauses the PIN session.
 */
package ru.telledex.android.helpers.uisession;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import ru.telledex.android.activities.pincode.PinCodeActivity;
import ru.telledex.android.helpers.security.IPinStorage;
import ru.telledex.android.helpers.security.SecurityStorageProvider;
import ru.telledex.android.providers.auth.Authorization;

class RestrictedUiSession implements UiSession {
    private final Activity activity;
    private final LocalBroadcastManager broadcastManager;
    private final IPinStorage pinStorage;
    private final Receiver receiver;
    /**
     * Moves once from NOT_STARTED to STARTED or FINISHED. Calling begin twice, or finish before
     * begin, throws.
     */
    private State state;

    RestrictedUiSession(Activity activity) {
        this.activity = activity;
        this.state = State.NOT_STARTED;
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        pinStorage = SecurityStorageProvider.providePinStorage();
        receiver = new Receiver();
    }

    @Override
    public void begin() {
        if (state != State.NOT_STARTED) {
            throw createIllegalStateException(state);
        }

        // && short-circuits, so an unauthorized user only gets the login screen, never the PIN
        // screen.
        boolean success = checkAuth() && checkPin();

        if (!success) {
            state = State.FINISHED;

            return;
        }

        broadcastManager.registerReceiver(receiver, new IntentFilter(UiSessionHelper.BROADCAST_AUTH_FAILED));
        state = State.STARTED;
    }

    @Override
    public void finish() {
        // A session whose begin failed is already FINISHED, so finish returns without
        // unregistering a receiver that was never registered.
        if (state == State.FINISHED) {
            return;
        } else if (state != State.STARTED) {
            throw createIllegalStateException(state);
        }

        broadcastManager.unregisterReceiver(receiver);
        pinStorage.pausePinSession();
        state = State.FINISHED;
    }

    private boolean checkAuth() {
        boolean result = Authorization.isAuthDone();

        if (!result) {
            goToLoginScreen();
        }

        return result;
    }

    private boolean checkPin() {
        // True means the PIN screen is needed, so the method returns its inverse: true when there
        // is no PIN or the session is still live.
        boolean result = pinStorage.hasPin() && pinStorage.isPinSessionExpired();

        if (result) {
            Intent intent = PinCodeActivity.createIntent(activity);
            activity.startActivity(intent);
        }

        return !result;
    }

    private void goToLoginScreen() {
        Authorization.openLoginScreen();
        activity.finish();
    }

    @NonNull
    private IllegalStateException createIllegalStateException(State state) {
        return new IllegalStateException(String.format("Illegal state: %s", state));
    }

    private enum State {NOT_STARTED, STARTED, FINISHED}

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UiSessionHelper.BROADCAST_AUTH_FAILED)) {
                // A failure here finishes the activity but leaves state STARTED, so finish still
                // has to unregister the receiver.
                checkAuth();
            }
        }
    }
}
