/*
 * Stores a "current" and a "server" secret key, each with its own long version. The key getters
 * may return null.
 */
package ru.telledex.android.helpers.security;

import android.support.annotation.Nullable;

public interface IKeyStorage {
    long getCurrentSecretKeyVersion();

    long getServerSecretKeyVersion();

    void setCurrentSecretKeyVersion(long version);

    void setServerSecretKeyVersion(long version);

    @Nullable
    String getCurrentSecretKey();

    @Nullable
    String getServerSecretKey();

    void setCurrentSecretKey(String key);

    void setServerSecretKey(String key);
}
