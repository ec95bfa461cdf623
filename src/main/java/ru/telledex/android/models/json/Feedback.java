/*
 * Immutable Parcelable holder for the three feedback texts, so it can be passed between screens in
 * an Intent or Bundle.
 */
package ru.telledex.android.models.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user typed on the feedback screen: name, phone and comment.
 */
public class Feedback implements Parcelable {
    private final String name;
    private final String phone;
    private final String comment;

    public Feedback(String name, String phone, String comment) {
        this.name = name;
        this.phone = phone;
        this.comment = comment;
    }

    /**
     * Reads in the same order writeToParcel writes: name, phone, comment; the two must change
     * together.
     */
    protected Feedback(Parcel in) {
        name = in.readString();
        phone = in.readString();
        comment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild Feedback objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }
}
