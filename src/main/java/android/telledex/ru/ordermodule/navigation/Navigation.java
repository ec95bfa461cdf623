/*
 * Declares a single factory method that hands out a new navigation Transaction.
 */
package android.telledex.ru.ordermodule.navigation;

public interface Navigation {

    Transaction createTransaction();
}
