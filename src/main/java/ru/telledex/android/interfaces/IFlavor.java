/*
 * Three boolean queries for manager, merch and field inspector flavors.
 */
package ru.telledex.android.interfaces;

public interface IFlavor {
    boolean isManagerFlavor();
    boolean isMerchFlavor();
    boolean isFieldInspectorFlavor();
}
