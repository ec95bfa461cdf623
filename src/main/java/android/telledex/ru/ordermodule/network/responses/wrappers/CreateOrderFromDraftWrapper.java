package android.telledex.ru.ordermodule.network.responses.wrappers;

/**
 * A wrapper for the request that creates an order from a draft. As we do not take the result from the response,
 * we will always return null instead of a real result.
 */

public class CreateOrderFromDraftWrapper extends DefaultResponseWrapper<Void> {

    @Override
    public Void getData() {
        return null;
    }
}
