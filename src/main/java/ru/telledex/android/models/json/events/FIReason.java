/*
 * One FiReport reason, a text with a count, carried inside EventContent lists and moved through a
 * Parcel as a string followed by a long.
 */
package ru.telledex.android.models.json.events;

import android.os.Parcel;
import android.os.Parcelable;

public class FIReason implements Parcelable {
    private String text;
    private long count;

    /**
     * The only constructor reads text and then count, the same order writeToParcel uses.
     */
    protected FIReason(Parcel in) {
        text = in.readString();
        count = in.readLong();
    }

    public static final Creator<FIReason> CREATOR = new Creator<FIReason>() {
        @Override
        public FIReason createFromParcel(Parcel in) {
            return new FIReason(in);
        }

        @Override
        public FIReason[] newArray(int size) {
            return new FIReason[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeLong(count);
    }

    public String getText() {
        return text;
    }

    public long getCount() {
        return count;
    }
}
