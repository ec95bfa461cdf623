/*
 * Moves a wall item's location, five strings, across a Parcel. writeToParcel writes them, and
 * CREATOR rebuilds the object through the constructor, which reads them back in the same order.
 * The getters are read-only, and toString shows only id, name and address.
 */
package ru.telledex.android.models.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The location of a wall item: id, name, address, type and category.
 */
public class WallItemLocation implements Parcelable {

	private String id;
	private String name;
	private String address;
	private String type;
	private String category;

	/**
	 * The five readString calls must keep writeToParcel's order: id, name, address, type,
	 * category. Every field is a string, so a mismatch would not fail; it would swap values
	 * silently.
	 */
	protected WallItemLocation(Parcel in) {
		id = in.readString();
		name = in.readString();
		address = in.readString();
		type = in.readString();
		category = in.readString();
	}

	public static final Creator<WallItemLocation> CREATOR = new Creator<WallItemLocation>() {
		@Override
		public WallItemLocation createFromParcel(Parcel in) {
			return new WallItemLocation(in);
		}

		@Override
		public WallItemLocation[] newArray(int size) {
			return new WallItemLocation[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(type);
		dest.writeString(category);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return "WallItemLocation{id='" + id + "', name='" + name + "', address='" + address + "'}";
	}
}
