/*
 * Gson target for an event's subject: a type string and its EventContent. The three constants are
 * the type values that EventContent checks when creating, executing or resetting events.
 */
package ru.telledex.android.models.json.events;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventSubject {

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType{}

    @SerializedName("type")
    public String eventType;

    public static final String LOCATION_PROBLEM = "LocationProblem";

    public static final String FI_REPORT = "FiReport";

    public static final String ORDER = "Order"; 

    @SerializedName("content")
    public EventContent content;

    public EventContent getContent() {
        return content;
    }

    public String getEventType() {
        return eventType;
    }
}
