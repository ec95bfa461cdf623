/*
 * Gson target for one event record: its id, the trade point by internal and external id, and a
 * subject that holds the type and the content.
 */
package ru.telledex.android.models.json.events;

import com.google.gson.annotations.SerializedName;

public class EventEntry {
    @SerializedName("location_ext_id")
    public String externalTradePointId;
    @SerializedName("location_id")
    public int tradePointId;
    @SerializedName("id")
    public long eventId;

    @SerializedName("subject")
    public EventSubject subject;

    public EventSubject getSubject() {
        return subject;
    }

    public long getEventId() {
        return eventId;
    }
}
