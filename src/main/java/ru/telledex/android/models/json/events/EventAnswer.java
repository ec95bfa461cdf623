/*
 * Gson target for a list of events under the events key. contentList is transient, so Gson neither
 * fills nor writes it, and it stays null until code sets it.
 */
package ru.telledex.android.models.json.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class EventAnswer extends DefaultMstAnswer {

    @SerializedName("events")
    public List<EventEntry> events;

    public transient List<EventContent> contentList;

    public List<EventEntry> getEvents() {
        return events;
    }

    public List<EventContent> getContentList() {
        return contentList;
    }
}
