/*
 * Stock counts for a wall item: the total number of SKUs and the critical ones, used for
 * out-of-stock percentages.
 */
package ru.telledex.android.models.json.wallitem;

public class Skus {
    public int total;
    public int critical;

    @Override
    public String toString() {
        return "Skus{" +
                ", total='" + total + '\'' +
                ", critical='" + critical + '\'' +
                '}';
    }
}
