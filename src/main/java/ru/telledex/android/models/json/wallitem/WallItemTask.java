/*
 * Moves a wall item's task name across a Parcel. writeToParcel writes the single string, and
 * CREATOR rebuilds the object by reading it back in the constructor.
 */
package ru.telledex.android.models.json.wallitem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The task set on a wall item; only its name is shown.
 */
public class WallItemTask implements Parcelable {

    private String name;

    protected WallItemTask(Parcel in) {
        name = in.readString();
    }

    public static final Creator<WallItemTask> CREATOR = new Creator<WallItemTask>() {
        @Override
        public WallItemTask createFromParcel(Parcel in) {
            return new WallItemTask(in);
        }

        @Override
        public WallItemTask[] newArray(int size) {
            return new WallItemTask[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Can be null, since writeString and readString carry a null name through unchanged.
     */
    public String getName() {
        return name;
    }
}
