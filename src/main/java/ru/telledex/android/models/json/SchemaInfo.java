/*
 * Report scheme available at a trade point, as listed under checkin_types: scheme id, name,
 * location id and last checkin date, plus a local disabled flag.
 */
package ru.telledex.android.models.json;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class SchemaInfo {

    public SchemaInfo(long tradePointId, String name, long schemeId) {
        this.tradePointId = tradePointId;
        this.name = name;
        this.schemeId = schemeId;
    }

    @Override
    public String toString() {
        // E.g. schemeId 5, name "A", tradePointId 7 gives "Схема id: 5 [ A ], tradePointId: 7".
        return String.format("Схема id: %d [ %s ], tradePointId: %d", schemeId, name, tradePointId);
    }

    @SerializedName("location_id")
    private long tradePointId;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private long schemeId;

    @SerializedName("last_checkin_date")
    private DateTime lastReportDate;

    /**
     * Transient, so Gson neither reads nor writes it; it starts false after parsing and changes
     * only through setDisabled.
     */
    private transient boolean disabled;

    public String getName() {
        return name;
    }

    public long getTradePointId() {
        return tradePointId;
    }

    public long getSchemeId() {
        return schemeId;
    }

    public DateTime getDate() { return lastReportDate; }

    public boolean isDisabled() { return disabled; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }

}
