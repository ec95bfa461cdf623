/*
 * Holds the features map key that Session.isOrderAllowed looks for; only the key's presence
 * matters.
 */
package ru.telledex.android.models.json;

public class Feature {

    public static String ORDER_FEATURE = "orders";

}
