/*
 * Moves an order task's id and text across a Parcel. CREATOR rebuilds it through the constructor,
 * which must read the fields in the order writeToParcel writes them.
 */
package ru.telledex.android.models.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goal (order task) of a trade point, as kept on legacy reports.
 */
public class OrderTasksAnswer implements Parcelable {

    private long id;
    private String content;

    /**
     * Reading the long id before the content string mirrors writeToParcel; changing either order
     * without the other misreads the data.
     */
    protected OrderTasksAnswer(Parcel in) {
        id = in.readLong();
        content = in.readString();
    }

    public static final Creator<OrderTasksAnswer> CREATOR = new Creator<OrderTasksAnswer>() {
        @Override
        public OrderTasksAnswer createFromParcel(Parcel in) {
            return new OrderTasksAnswer(in);
        }

        @Override
        public OrderTasksAnswer[] newArray(int size) {
            return new OrderTasksAnswer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
