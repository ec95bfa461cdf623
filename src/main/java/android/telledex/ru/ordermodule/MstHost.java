/*
 * Base URL string constants for three host environments.
 */
package android.telledex.ru.ordermodule;

public interface MstHost {
    String PRODUCTION = "https://main.vendor.example";

    String QA = "https://test.vendor.example";

    String RIRKO = "https://third.vendor.example";
}
