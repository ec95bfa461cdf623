package android.telledex.ru.ordermodule.async_tasks;

/**
 * Base class for params for AsyncTasker class
 */
public class AsyncTaskerParams {
}
