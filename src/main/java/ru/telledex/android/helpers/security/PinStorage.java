/*
 * Stores a PIN, encrypted by the injected cipher, in a per-user file named from the username plus
 * "_pin". It keeps a counter of remaining attempts that starts at 5. An inactivity session is
 * tracked as a timestamp. pausePinSession records the current time. isPinSessionExpired reports
 * true once at least five minutes have passed since then. resetPinSession clears the timestamp, so
 * the session counts as not expired. injectInstance can replace the singleton that getInstance
 * returns.
 */
package ru.telledex.android.helpers.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateTimeSynchronizer;

/**
 * Хранилище PIN-кода
 */
class PinStorage implements IPinStorage {
    /**
     * 1000 * 60 * 5 = 300000 milliseconds.
     */
    private static final long SESSION_LIFETIME_MILLIS = 1000 * 60 * 5L; // 5 минут
    private static final int ATTEMPT_COUNT = 5;
    private static final int REQUIRED_PIN_LENGTH = 4;

    private static final String PREF_LAST_ACTIVE_MILLIS = "last_active_millis";
    private static final String PREF_ATTEMPT_COUNT = "attempt_count";
    private static final String PREF_PIN = "pin";

    private static IPinStorage INSTANCE;

    static synchronized IPinStorage getInstance(IDataCipher cipher) {
        if (INSTANCE == null) {
            INSTANCE = new PinStorage(cipher);
        }

        return INSTANCE;
    }

    static synchronized void injectInstance(IPinStorage storage) {
        INSTANCE = storage;
    }

    private final SharedPreferences prefs;
    private final IDataCipher pinCipher;

    private PinStorage(IDataCipher pinCipher) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
        this.pinCipher = pinCipher;
    }

    @Override
    public boolean hasPin() {
        // Tests only that an entry exists, whatever value it holds.
        return getUserSecuritySharedPreferences().contains(PREF_PIN);
    }

    @Override
    public void setPin(String pin) {
        getUserSecuritySharedPreferences().edit().putString(PREF_PIN, pinCipher.encrypt(pin)).apply();
    }

    @Override
    public void deletePin() {
        // Removing the counter makes getAttemptCount report the full 5 again. The session
        // timestamp is left as it is.
        getUserSecuritySharedPreferences().edit()
                .remove(PREF_PIN)
                .remove(PREF_ATTEMPT_COUNT)
                .apply();
    }

    @Override
    public boolean checkPin(String pin) {
        String decodedPin = getUserSecuritySharedPreferences().getString(PREF_PIN, "");
        // pin must not be null, since equals is called on it.
        return pin.equals(pinCipher.decrypt(decodedPin));
    }

    @Override
    public int getRequiredPinLength() {
        return REQUIRED_PIN_LENGTH;
    }

    @Override
    public int getAttemptCount() {
        // With no stored value the full ATTEMPT_COUNT of 5 is returned.
        return getUserSecuritySharedPreferences().getInt(PREF_ATTEMPT_COUNT, ATTEMPT_COUNT);
    }

    @Override
    public void resetAttemptCount() {
        getUserSecuritySharedPreferences().edit()
                .putInt(PREF_ATTEMPT_COUNT, ATTEMPT_COUNT).apply();
    }

    @Override
    public void decreaseAttemptCount() {
        // Each call lowers the count by one, for example 5 to 4. At 0 the count stays at 0, so the
        // stored value never goes negative.
        int count = getAttemptCount();

        if (count == 0) count = 0;
        else --count;

        getUserSecuritySharedPreferences().edit()
                .putInt(PREF_ATTEMPT_COUNT, count).apply();
    }

    @Override
    public boolean isPinSessionExpired() {
        long lastActiveMillis = getUserSecuritySharedPreferences().getLong(PREF_LAST_ACTIVE_MILLIS, 0);

        // A timestamp of 0 means no session was paused (or it was reset), so it is not treated as
        // expired.
        if (lastActiveMillis == 0) {
            return false;
        } else {
            long currentTimeMillis = getCurrentTimeMillis();
            // Example: a pause at 1,000,000 ms and now at 1,300,000 ms gives a difference of
            // 300,000, which is at least the lifetime, so the session is expired. If the clock has
            // moved backwards the difference is negative and the session is not expired.
            return currentTimeMillis - lastActiveMillis >= SESSION_LIFETIME_MILLIS;
        }
    }

    @Override
    public void pausePinSession() {
        getUserSecuritySharedPreferences().edit()
                .putLong(PREF_LAST_ACTIVE_MILLIS, getCurrentTimeMillis())
                .apply();
    }

    @Override
    public void resetPinSession() {
        getUserSecuritySharedPreferences().edit()
                .remove(PREF_LAST_ACTIVE_MILLIS)
                .apply();
    }

    private long getCurrentTimeMillis() {
        // Both the stored pause time and the comparison use this same clock.
        return DateTimeSynchronizer.now().getMillis();
    }

    private SharedPreferences getUserSecuritySharedPreferences() {
        // Uses a different file from KeyStorage, which appends "_security" instead of "_pin".
        return App.getInstance().getSharedPreferences(getUserName() + "_pin", Context.MODE_PRIVATE);
    }

    private String getUserName() {
        return prefs.getString("username", "");
    }
}
