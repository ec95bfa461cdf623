/*
 * Describes one location in a period summary: name, address, actual and planned time strings, a
 * numeric location id and an external id string. It can be built from values or rebuilt from a
 * Parcel, and it is the element type of MerchDateJson's two location lists.
 */
package ru.telledex.android.models.json.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchPointJson implements Parcelable {
	private String name;
	private String address;
	/** Фактическое время */
	private String ttWorktime;
	/** Плановое время */
	private String planned;
	/** Идентификатор для мобильной системы */
	private long locationId;
	/** Внешний идентификатор */
	private String locationExtId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTtWorktime() {
		return ttWorktime;
	}

	public void setTtWorktime(String ttWorktime) {
		this.ttWorktime = ttWorktime;
	}

	public String getPlanned() {
		return planned;
	}

	public void setPlanned(String planned) {
		this.planned = planned;
	}

	/**
	 * locationId and locationExtId have getters but no setters, so outside this class they are
	 * fixed once the object is built.
	 */
	public long getLocationId() {
		return locationId;
	}

	public String getLocationExtId() {
		return locationExtId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.address);
		dest.writeString(this.ttWorktime);
		dest.writeString(this.planned);
		dest.writeLong(this.locationId);
		dest.writeString(this.locationExtId);
	}

	public MerchPointJson(String name, String address, String ttWorktime, String planned, long locationId, String locationExtId) {
		this.name = name;
		this.address = address;
		this.ttWorktime = ttWorktime;
		this.planned = planned;
		this.locationId = locationId;
		this.locationExtId = locationExtId;
	}

	/**
	 * Reads four strings, a long and a string, the exact sequence writeToParcel emits. locationId
	 * is a long, so reading it as an int would shift every later value.
	 */
	public MerchPointJson(Parcel in) {
		this.name = in.readString();
		this.address = in.readString();
		this.ttWorktime = in.readString();
		this.planned = in.readString();
		this.locationId = in.readLong();
		this.locationExtId = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MerchPointJson createFromParcel(Parcel in) {
			return new MerchPointJson(in);
		}

		public MerchPointJson[] newArray(int size) {
			return new MerchPointJson[size];
		}
	};

}
