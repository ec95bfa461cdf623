/*
 * Response for an event order: event and subject ids, author name and a Joda DateTime time, read
 * through getters since all fields are private.
 */
package ru.telledex.android.models.json.wallitem;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class EventOrderAnswer extends DefaultMstAnswer {

    @SerializedName("event_id")
    private int eventId;

    @SerializedName("subject_id")
    private int subjectId;

    @SerializedName("author")
    private String author;

    @SerializedName("time")
    private DateTime time;

    public int getEventId() { return eventId; }

    public DateTime getTime() {
        return time;
    }

    public String getAuthor() {
        return author;
    }

    public int getSubjectId() { return subjectId; }
}
