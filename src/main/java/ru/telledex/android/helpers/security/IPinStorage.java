/*
 * Stores and checks a PIN, counts remaining attempts, reports the required PIN length and tracks
 * an inactivity session that can expire.
 */
package ru.telledex.android.helpers.security;

public interface IPinStorage {
    boolean hasPin();

    void setPin(String pin);

    void deletePin();

    boolean checkPin(String pin);

    int getRequiredPinLength();

    int getAttemptCount();

    void resetAttemptCount();

    void decreaseAttemptCount();

    boolean isPinSessionExpired();

    void pausePinSession();

    void resetPinSession();
}
