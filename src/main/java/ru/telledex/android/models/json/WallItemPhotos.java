/*
 * Carries a count of waiting photos and an array of photo links for a wall item, and passes both
 * through a Parcel as an int followed by a string array.
 */
package ru.telledex.android.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class WallItemPhotos implements Parcelable {

	private int waiting;
	private String[] links;

    /**
     * Leaves waiting at zero and links null.
     */
    public WallItemPhotos() {
    }

    public WallItemPhotos(Parcel in) {
        waiting = in.readInt();
        links = in.createStringArray();
    }

	public int getWaiting() {
		return waiting;
	}

	public String[] getLinks() {
		return links;
	}

	@Override
	public String toString() {
		return "WallItemPhotos{" +
				"waiting=" + waiting +
				", links=" + Arrays.toString(links) +
				'}';
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(waiting);
        dest.writeStringArray(links);
    }

    /**
     * Rebuilds WallItemPhotos by reading the int and then the string array, the same order
     * writeToParcel uses.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public WallItemPhotos createFromParcel(Parcel source) {
            return new WallItemPhotos(source);
        }

        @Override
        public WallItemPhotos[] newArray(int size) {
            return new WallItemPhotos[size];
        }
    };
}
