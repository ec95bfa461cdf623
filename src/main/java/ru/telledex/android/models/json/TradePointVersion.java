/*
 * Trade point id paired with a version string; getVersion turns a missing version into an empty
 * string.
 */
package ru.telledex.android.models.json;

public class TradePointVersion {
    private int id;
    private String version;

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }
}
