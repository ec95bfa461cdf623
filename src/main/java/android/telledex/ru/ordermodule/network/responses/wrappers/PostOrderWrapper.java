package android.telledex.ru.ordermodule.network.responses.wrappers;

/**
 * Response wrapper for the order POST request.
 */

public class PostOrderWrapper extends DefaultResponseWrapper<Object> {
    @Override
    public Object getData() {
        return null;
    }
}
