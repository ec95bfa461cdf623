/*
 * Shared key strings, so that writer and reader use the same name for each passed value.
 */
package android.telledex.ru.ordermodule.ui;

/**
 * Public constants
 */
public interface Extras {

    String DELIVERY_DATE = "date";
    String TARGET = "target";
    String ORDER_ID = "order_id";
    String SIGNBOARD = "signboard";
    String ADDRESS = "address";
    String EXTERNAL_ID = "external_id";
    String ORDER_MODE = "order_mode";
    /**
     * The constant name differs from the stored key "username".
     */
    String USER = "username";
}
