/*
 * Holds one batch of loaded events with its anchor id, offset and success flag, and carries it
 * between Android components as a Parcelable. The parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package ru.telledex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.telledex.android.models.json.events.EventContent;

public class EventLoaderResult implements Parcelable {

    /**
     * Starts empty rather than null, so a freshly built result can be filled directly; anchorId
     * and isSuccess default to 0 and false until set.
     */
    public ArrayList<EventContent> events = new ArrayList<>();
    public long anchorId;
    public int offset;
    public boolean isSuccess;

    public EventLoaderResult(int offset) {
        this.offset = offset;
    }

    protected EventLoaderResult(Parcel in) {
        // Replaces the default list with the one read from the parcel; the order here must match
        // writeToParcel.
        this.events = in.createTypedArrayList(EventContent.CREATOR);
        this.anchorId = in.readLong();
        this.offset = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false.
        this.isSuccess = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(events);
        dest.writeLong(anchorId);
        dest.writeInt(offset);
        dest.writeInt(isSuccess ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventLoaderResult> CREATOR = new Creator<EventLoaderResult>() {
        @Override
        public EventLoaderResult createFromParcel(Parcel in) {
            return new EventLoaderResult(in);
        }

        @Override
        public EventLoaderResult[] newArray(int size) {
            return new EventLoaderResult[size];
        }
    };
}
