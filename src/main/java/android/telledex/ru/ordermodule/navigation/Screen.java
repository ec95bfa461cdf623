/*
 * Lists the five screens that Navigator can open or step back from.
 */
package android.telledex.ru.ordermodule.navigation;

public enum Screen {
    LOCATIONS, ORDERS_HISTORY, CATALOG, CHECKOUT, ORDER_DETAIL
}
