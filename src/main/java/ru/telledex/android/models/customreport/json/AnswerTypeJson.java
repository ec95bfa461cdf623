/*
 * Parsed answer type with a type name and minimum and maximum bounds; only the bounds are exposed.
 */
package ru.telledex.android.models.customreport.json;

public class AnswerTypeJson {

    private int minimum;
    private int maximum;
    private String type;

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }
}
