package android.telledex.ru.ordermodule.network.responses.wrappers;

/**
 * Predefined error codes for the response wrappers.
 */
public interface LoadError {
    /**
     * The default value of an unset error code, 0, equals SOME_ERROR.
     */
    int SOME_ERROR = 0;
    int PERMISSION_ERROR = 1;
    int SESSION_ERROR = 2;
}
