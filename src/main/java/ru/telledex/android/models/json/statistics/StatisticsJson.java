/*
 * Top-level statistics object: a locale title, one PeriodJson per date and a list of subordinate
 * statistics, on top of the DefaultMstAnswer fields. Parcel writing and reading both start with
 * the parent's part via super, then the title, the dates and the subordinates.
 */
package ru.telledex.android.models.json.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class StatisticsJson extends DefaultMstAnswer implements Parcelable {
	private String titleLocale;
	private List<PeriodJson> dates = new ArrayList<>();
	private List<SubordinateStatisticsJson> subordinates = new ArrayList<>();

	protected StatisticsJson(Parcel in) {
		super(in);
		this.titleLocale = in.readString();
		// createTypedArrayList builds fresh lists here, replacing the ones made by the field
		// initializers. A list written as null reads back as null.
		dates = in.createTypedArrayList(PeriodJson.CREATOR);
		subordinates = in.createTypedArrayList(SubordinateStatisticsJson.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.titleLocale);
		dest.writeTypedList(this.dates);
		dest.writeTypedList(this.subordinates);
	}

	public static final Creator<StatisticsJson> CREATOR = new Creator<StatisticsJson>() {
		@Override
		public StatisticsJson createFromParcel(Parcel in) {
			return new StatisticsJson(in);
		}

		@Override
		public StatisticsJson[] newArray(int size) {
			return new StatisticsJson[size];
		}
	};

	public String getTitleLocale() {
		return titleLocale;
	}

	public List<PeriodJson> getDates() {
		return dates;
	}

	public void setDates(List<PeriodJson> dates) {
		this.dates = dates;
	}

	public List<SubordinateStatisticsJson> getSubordinates() {
		return subordinates;
	}

	public void setSubordinates(List<SubordinateStatisticsJson> subordinates) {
		this.subordinates = subordinates;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
