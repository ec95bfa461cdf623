/*
 * Moves a subordinate's numeric id and name across a Parcel. CREATOR builds instances through the
 * constructor, which reads back what writeToParcel wrote.
 */
package ru.telledex.android.models.json.statistics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subordinate in the statistics answer: employee id and name.
 */
public class SubordinateStatisticsJson implements Parcelable {
	private long id;
	private String name;

	/**
	 * The long is read before the string, as writeToParcel writes them; any other order misreads
	 * the parcel.
	 */
	protected SubordinateStatisticsJson(Parcel in) {
		id = in.readLong();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SubordinateStatisticsJson> CREATOR = new Creator<SubordinateStatisticsJson>() {
		@Override
		public SubordinateStatisticsJson createFromParcel(Parcel in) {
			return new SubordinateStatisticsJson(in);
		}

		@Override
		public SubordinateStatisticsJson[] newArray(int size) {
			return new SubordinateStatisticsJson[size];
		}
	};
}
