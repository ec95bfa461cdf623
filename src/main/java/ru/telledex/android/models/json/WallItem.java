/*
 * Holds one wall entry as parsed from JSON and passed between Android components as a Parcelable.
 * It records who the merchandiser was, where and when the visit ran, its photos and task, and
 * flags such as planned or offline. writeToParcel and the Parcel constructor must list fields in
 * the same order and with the same encodings, because Parcel data carries no field names. After
 * construction only planned, isLite and task can be changed.
 */
package ru.telledex.android.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import ru.telledex.android.models.json.wallitem.WallItemTask;

@SuppressWarnings("unused")
public class WallItem implements Parcelable {

	private String merchandiser;
	private String merchPhone;
	private WallItemLocation location;
	private String startedAt;
	private String finishedAt;
	private String createdAt;
	private WallItemPhotos photos;
	private boolean planned;
	private boolean isLite;
	private boolean offlineMode;
	private int firstVisitTime;
	private boolean secondVisit;
	private WallItemTask task;
	private String role;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Location comes right after
	 * merchPhone and task right after location, not in declaration order, so reordering only one
	 * side shifts every later value.
	 */
	protected WallItem(Parcel in) {
		merchandiser = in.readString();
		merchPhone = in.readString();
		location = in.readParcelable(WallItemLocation.class.getClassLoader());
		task = in.readParcelable(WallItemTask.class.getClassLoader());
		startedAt = in.readString();
		finishedAt = in.readString();
		createdAt = in.readString();
		photos = in.readParcelable(WallItemPhotos.class.getClassLoader());
		// Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
		// back as true.
		planned = in.readByte() != 0;
		isLite = in.readByte() != 0;
		offlineMode = in.readByte() != 0;
		firstVisitTime = in.readInt();
		secondVisit = in.readByte() != 0;
		role = in.readString();
	}

	/**
	 * Android uses this to rebuild WallItem instances, and arrays of them, from a Parcel; it must
	 * stay public, static and named CREATOR.
	 */
	public static final Creator<WallItem> CREATOR = new Creator<WallItem>() {
		@Override
		public WallItem createFromParcel(Parcel in) {
			return new WallItem(in);
		}

		@Override
		public WallItem[] newArray(int size) {
			return new WallItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(merchandiser);
		dest.writeString(merchPhone);
		dest.writeParcelable(location, flags);
		dest.writeParcelable(task, flags);
		dest.writeString(startedAt);
		dest.writeString(finishedAt);
		dest.writeString(createdAt);
		dest.writeParcelable(photos, flags);
		dest.writeByte((byte) (planned ? 1 : 0));
		dest.writeByte((byte) (isLite ? 1 : 0));
		dest.writeByte((byte) (offlineMode ? 1 : 0));
		dest.writeInt(firstVisitTime);
		dest.writeByte((byte) (secondVisit ? 1 : 0));
		dest.writeString(role);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getMerchandiser() {
		return merchandiser;
	}

	public String getMerchPhone() {
		return merchPhone;
	}

	public WallItemLocation getLocation() {
		return location;
	}

	public String getStartedAt() {
		return startedAt;
	}

	public String getFinishedAt() {
		return finishedAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public WallItemPhotos getPhotos() {
		return photos;
	}

	public boolean isPlanned() {
		return planned;
	}

	public void setPlanned(boolean planned) {
		this.planned = planned;
	}

	public boolean isLite() {
		return isLite;
	}

	public void setLite(boolean lite) {
		isLite = lite;
	}

	/**
	 * Prints only the merchandiser, location, start and finish times and photos; phone, flags,
	 * task and role are left out.
	 */
	@Override
	public String toString() {
		return "WallItem{" +
				"merchandiser='" + merchandiser + '\'' +
				", location=" + location +
				", startedAt='" + startedAt + '\'' +
				", finishedAt='" + finishedAt + '\'' +
				", photos=" + photos +
				'}';
	}

	public boolean isSecondVisit() {
		return secondVisit;
	}

	/**
	 * Returns the stored firstVisitTime unchanged, with no unit conversion.
	 */
	public int getFirstTimeVisitMinutes() {
		return firstVisitTime;
	}

	public boolean isOffline() {
		return offlineMode;
	}

    public WallItemTask getTask() {
        return task;
    }

    public void setTask(WallItemTask task) {
        this.task = task;
    }

    public String getRole() {
		return role;
	}
}
