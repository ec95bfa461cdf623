/*
 * Keeps the current and server secret keys and their versions in a per-user SharedPreferences
 * file. The file name is the "username" value from the default preferences followed by
 * "_security". Keys pass through the injected IDataCipher on write and on read. Versions are
 * stored as plain longs and read as 0 when missing. The username is looked up on every call, so a
 * change of user switches files without a new instance.
 */
package ru.telledex.android.helpers.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import ru.telledex.android.App;
import ru.telledex.android.helpers.guava.Strings;

/**
 * Хранилище текущего и серверного ключей шифрования
 */
class KeyStorage implements IKeyStorage {
    private static final String PREF_SERVER_SECRET_KEY_VERSION = "actual_secret_key_version";
    private static final String PREF_CURRENT_SECRET_KEY_VERSION = "current_secret_key_version";
    private static final String PREF_CURRENT_SECRET_KEY = "current_secret_key";
    private static final String PREF_SERVER_SECRET_KEY = "server_secret_key";

    private static IKeyStorage INSTANCE;

    /**
     * Only the first call builds the instance. Later calls ignore their keyCipher argument and
     * return the stored singleton.
     */
    static synchronized IKeyStorage getInstance(IDataCipher keyCipher) {
        if (INSTANCE == null) {
            INSTANCE = new KeyStorage(keyCipher);
        }

        return INSTANCE;
    }

    private final SharedPreferences prefs;
    private final IDataCipher keyCipher;

    private KeyStorage(IDataCipher keyCipher) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
        this.keyCipher = keyCipher;
    }

    @Override
    public long getCurrentSecretKeyVersion() {
        return getUserSecuritySharedPreferences()
                .getLong(PREF_CURRENT_SECRET_KEY_VERSION, 0);
    }

    @Override
    public long getServerSecretKeyVersion() {
        return getUserSecuritySharedPreferences()
                .getLong(PREF_SERVER_SECRET_KEY_VERSION, 0);
    }

    @Override
    public synchronized void setCurrentSecretKeyVersion(long version) {
        getUserSecuritySharedPreferences().edit()
                .putLong(PREF_CURRENT_SECRET_KEY_VERSION, version).apply();
    }

    @Override
    public synchronized void setServerSecretKeyVersion(long version) {
        getUserSecuritySharedPreferences().edit()
                .putLong(PREF_SERVER_SECRET_KEY_VERSION, version).apply();
    }

    @Nullable
    @Override
    public String getCurrentSecretKey() {
        // Returns null when no key was ever saved, because decryptKey passes null through
        // unchanged.
        return decryptKey(getUserSecuritySharedPreferences().getString(PREF_CURRENT_SECRET_KEY, null));
    }

    @Nullable
    @Override
    public String getServerSecretKey() {
        return decryptKey(getUserSecuritySharedPreferences().getString(PREF_SERVER_SECRET_KEY, null));
    }

    @Override
    public synchronized void setCurrentSecretKey(String key) {
        getUserSecuritySharedPreferences().edit().putString(PREF_CURRENT_SECRET_KEY, encryptKey(key)).apply();
    }

    @Override
    public synchronized void setServerSecretKey(String key) {
        getUserSecuritySharedPreferences().edit().putString(PREF_SERVER_SECRET_KEY, encryptKey(key)).apply();
    }

    private String encryptKey(String key) {
        // Null and "" skip the cipher and are stored as given. SharedPreferences treats putString
        // with null the same as removing the entry.
        return Strings.nullToEmpty(key).isEmpty() ? key : keyCipher.encrypt(key);
    }

    private String decryptKey(String key) {
        return Strings.nullToEmpty(key).isEmpty() ? key : keyCipher.decrypt(key);
    }

    private SharedPreferences getUserSecuritySharedPreferences() {
        String username = prefs.getString("username", "");
        // With no stored username the file name is just "_security", which all users without a
        // name share.
        return App.getInstance().getSharedPreferences(username + "_security", Context.MODE_PRIVATE);
    }
}
