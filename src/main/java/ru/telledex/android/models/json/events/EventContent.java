/*
 * Models the body of one event tied to a trade point: the author's text and time, the executor's
 * answer and time, and a success, fail or new status. FiReport events also carry a category, mood,
 * reasons and photos. Objects come either from Gson parsing, through the private constructor and
 * the serialized names, or from createNewEvent. They then change through executeEvent,
 * resetExecution and the setters. The local ids and the sending flag are transient, so they never
 * appear in JSON, yet they still travel through a Parcel.
 */
package ru.telledex.android.models.json.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

import ru.telledex.android.helpers.DateTimeSynchronizer;

public class EventContent implements Parcelable {

    public static final String FAIL = "fail";

    public static final String SUCCESS = "success";

    public static final String NEW = "new";

    /**
     * Lint-only check, with source retention, that limits setTaskStatus arguments to the three
     * status constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SUCCESS, FAIL, NEW})
    public @interface TaskStatus {
    }

    private long tradePointId;

    /**
     * transient keeps eventId out of Gson; the JSON id goes to subjectId instead.
     */
    private transient long eventId;
    @SerializedName("id")
    private long subjectId;

    private transient long databaseId;
    /**
     * Set by createNewEvent or a Parcel; Gson also fills it when the JSON has a uuid key.
     */
    private UUID uuid;

    private String eventType;

    @SerializedName("author")
    private String author;
    @SerializedName("performer")
    private String executor;
    @SerializedName("content")
    private String autorText;
    @SerializedName("answer")
    private String executorText;

    @SerializedName("status")
    private String status; //success|fail|new

    @SerializedName("time")
    private DateTime authorTime;
    @SerializedName("answer_time")
    private DateTime executorTime;
    private transient boolean isSending;

    //for "FiReport" task
    @SerializedName("category")
    private String fiCategory;
    @SerializedName("mood")
    private String fiEstimation;
    /**
     * Both start as empty lists, so the Parcel constructor can fill them in place and JSON without
     * these keys gives empty lists rather than null.
     */
    @SerializedName("reasons")
    private ArrayList<FIReason> fiReasons = new ArrayList<>();
    @SerializedName("photos")
    private ArrayList<String> fiPhotos = new ArrayList<>();

    @SerializedName("updated_at")
    private DateTime updatedAt;

    private EventContent() {
    }

    /**
     * Builds a fresh local event with a random UUID and an author time from
     * DateTimeSynchronizer.now(). Status becomes NEW only for ORDER events, so other types start
     * with a null status. All ids stay 0.
     */
    public static EventContent createNewEvent(String type, long tradePointId, @NonNull String text) {
        EventContent content = new EventContent();
        content.uuid = UUID.randomUUID();
        content.tradePointId = tradePointId;
        content.autorText = text;
        content.authorTime = DateTimeSynchronizer.now();
        content.eventType = type;
        if (EventSubject.ORDER.equals(type)) {
            content.status = NEW;
        }
        return content;
    }

    /**
     * Changes and returns the same instance rather than a copy: it sets the executor text and a
     * status of SUCCESS or FAIL. LocationProblem events throw IllegalStateException before any
     * field changes. Executor name and time are not touched here.
     */
    public static EventContent executeEvent(EventContent eventContent, @NonNull String executorText, boolean isSuccess) {
        if (EventSubject.LOCATION_PROBLEM.equals(eventContent.getEventType()))
            throw new IllegalStateException("cannot execute type [" + EventSubject.LOCATION_PROBLEM + "]");
        eventContent.executorText = executorText;
        if (isSuccess) {
            eventContent.status = SUCCESS;
        } else {
            eventContent.status = FAIL;
        }
        return eventContent;
    }

    public String getExecutorText() {
        return executorText;
    }

    /**
     * Reads in the same order writeToParcel writes. The two list reads depend on the initializers
     * having already run, because readTypedList and readStringList fill an existing list and need
     * it non-null.
     */
    protected EventContent(Parcel in) {
        tradePointId = in.readLong();
        eventId = in.readLong();
        subjectId = in.readLong();
        databaseId = in.readLong();
        // UUID and Joda DateTime values go through Java serialization, and a null written there
        // reads back as null.
        uuid = (UUID) in.readSerializable();
        eventType = in.readString();
        author = in.readString();
        executor = in.readString();
        autorText = in.readString();
        executorText = in.readString();
        status = in.readString();
        authorTime = (DateTime) in.readSerializable();
        executorTime = (DateTime) in.readSerializable();
        // isSending travels as an int, 1 or 0.
        isSending = in.readInt() != 0;
        fiCategory = in.readString();
        fiEstimation = in.readString();
        in.readTypedList(fiReasons, FIReason.CREATOR);
        in.readStringList(fiPhotos);
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public long getTradePointId() {
        return tradePointId;
    }

    public void setTradePointId(long tradePointId) {
        this.tradePointId = tradePointId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public static final Creator<EventContent> CREATOR = new Creator<EventContent>() {
        @Override
        public EventContent createFromParcel(Parcel in) {
            return new EventContent(in);
        }

        @Override
        public EventContent[] newArray(int size) {
            return new EventContent[size];
        }
    };

    public String getFiCategory() {
        return fiCategory;
    }

    public String getFiEstimation() {
        return fiEstimation;
    }

    public List<FIReason> getFiReasons() {
        return fiReasons;
    }

    public ArrayList<String> getFiPhotos() {
        return fiPhotos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tradePointId);
        dest.writeLong(eventId);
        dest.writeLong(subjectId);
        dest.writeLong(databaseId);
        dest.writeSerializable(uuid);
        dest.writeString(eventType);
        dest.writeString(author);
        dest.writeString(executor);
        dest.writeString(autorText);
        dest.writeString(executorText);
        dest.writeString(status);
        dest.writeSerializable(authorTime);
        dest.writeSerializable(executorTime);
        dest.writeInt(isSending ? 1 : 0);
        dest.writeString(fiCategory);
        dest.writeString(fiEstimation);
        dest.writeTypedList(fiReasons);
        dest.writeStringList(fiPhotos);
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long id) {
        this.eventId = id;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    /**
     * Returns the same autorText field as getAutorText.
     */
    public String getAuthorText() {
        return autorText;
    }


    public DateTime getAuthorTime() {
        return authorTime;
    }

    public void setAuthorTime(DateTime authorTime) {
        this.authorTime = authorTime;
    }

    public DateTime getExecutorTime() {
        return executorTime;
    }

    public void setExecutorTime(DateTime executorTime) {
        this.executorTime = executorTime;
    }

    public String getAutorText() {
        return autorText;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns an ORDER or FiReport event to its unanswered state: status NEW, with executor text,
     * name and time cleared. Any other type, a null type included, throws IllegalStateException
     * and changes no fields.
     */
    public void resetExecution() {
        if (!EventSubject.ORDER.equals(eventType)
                    && !EventSubject.FI_REPORT.equals(eventType))
            throw new IllegalStateException("event type : "+ eventType);
        this.status = NEW;
        executorText = null;
        executor = null;
        executorTime = null;
    }

    public void setExecutorText(@NonNull String text) {
        this.executorText = text;
    }

    /**
     * Any string is accepted at runtime; only lint enforces the TaskStatus values.
     */
    public void setTaskStatus(@TaskStatus String status) {
        this.status = status;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getSubjectId() {
        return subjectId;
    }
}
