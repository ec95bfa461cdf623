/*
 * Checked exception for fetches whose session is no longer valid; Repository maps it to
 * SESSION_ERROR.
 */
package android.telledex.ru.ordermodule.network;

/**
 * Сессия истекла
 */
public class SessionExpiredException extends Exception {

    public SessionExpiredException() {
    }

    public SessionExpiredException(String message) {
        super(message);
    }

}
