/*
 * Base URL string constants for four hosts, one of them plain HTTP on a private-range address.
 */
package android.telledex.ru.ordermodule;

public interface OrderHost {
    String MORDOR = "https://sandbox.vendor.example";

    String LOCAL = "http://192.168.44.32:3000";

    String STAGING = "https://stage.vendor.example";

    String PRODUCTION = "https://shop.vendorlab.example";
}
