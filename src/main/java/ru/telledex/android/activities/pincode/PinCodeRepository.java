/*
 * Answers the presenter's authorization and PIN-policy questions through static Authorization
 * calls, read fresh on each call; a PIN counts as required only when a cached session exists and
 * says so.
 */
package ru.telledex.android.activities.pincode;

import ru.telledex.android.models.json.Session;
import ru.telledex.android.providers.auth.Authorization;

class PinCodeRepository implements PinCodeContract.Repository {

    PinCodeRepository() {
    }

    @Override
    public boolean isAuthDone() {
        return Authorization.isAuthDone();
    }

    @Override
    public boolean isPinRequired() {
        final Session lastSession = Authorization.getLastCachedSession();
        boolean hasNoSession = lastSession == null;
        return !hasNoSession && lastSession.isPinRequired();
    }
}
