/*
 * String constants naming three analytics events: order sent, SKU search applied, category
 * clicked.
 */
package android.telledex.ru.ordermodule;

public interface Analytics {
    String ORDER_SUCCESS = "Order Sent";

    String ON_SEARCH_APPLY = "SKUs Search Apply";

    String ON_CATEGORY_CLICK = "SKUs Category Click";
}
