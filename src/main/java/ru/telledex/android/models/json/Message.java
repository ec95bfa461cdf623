package ru.telledex.android.models.json;

/**
 * A wall message: who sent it, for which location and for which period.
 */
public class Message {

    /**
     * Null for any key missing from the answer.
     */
    private String sender;
    private WallItemLocation location;
    private String dateFrom;
    private String dateTo;

    public String getSender() {
        return sender;
    }

    public WallItemLocation getLocation() {
        return location;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }
}
