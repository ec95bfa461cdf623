/*
 * Builds a RestrictedUiSession and begins it at once, so the returned session may already be
 * finished after a failed check. notifyAuthFailed sends a local broadcast that every started
 * session's receiver handles.
 */
package ru.telledex.android.helpers.uisession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class UiSessionHelper {
    static final String BROADCAST_AUTH_FAILED = RestrictedUiSession.class.getName() + ".auth_failed";

    public static UiSession begin(Activity activity) {
        UiSession session = new RestrictedUiSession(activity);
        session.begin();

        return session;
    }

    public static void notifyAuthFailed(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_AUTH_FAILED));
    }
}
