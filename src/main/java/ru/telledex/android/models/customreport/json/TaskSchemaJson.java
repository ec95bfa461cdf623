/*
 * Task schema that adds a validity period, kept as begin and end strings, to the SchemaJson
 * fields; setValidity replaces both together.
 */
package ru.telledex.android.models.customreport.json;

public class TaskSchemaJson extends SchemaJson {
    private String validityBegin;
    private String validityEnd;

    public String getEnd() {
        return validityEnd;
    }

    public String getBegin() {
        return validityBegin;
    }

    public void setValidity(String begin, String end) {
        validityBegin = begin;
        validityEnd = end;
    }
}
