/*
 * Bundles statistics for one date: a list of StatisticItemJson rows plus four MerchDateJson
 * summaries for today, yesterday, week and month. It is written as the date, the typed list, then
 * the four summaries one by one. The Parcel constructor reads them back in that same order.
 */
package ru.telledex.android.models.json.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PeriodJson implements Parcelable {
	private String date;
	private List<StatisticItemJson> data = new ArrayList<>();
	private MerchDateJson today;
	private MerchDateJson yesterday;
	private MerchDateJson week;
	private MerchDateJson month;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	} 
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		dest.writeTypedList(this.data);
		// writeParcelable stores the class name with each object and accepts null, so a missing
		// summary comes back as null rather than failing.
		dest.writeParcelable(this.today, flags);
		dest.writeParcelable(this.yesterday, flags);
		dest.writeParcelable(this.week, flags);
		dest.writeParcelable(this.month, flags);
	}

	public PeriodJson(Parcel in) {
		this.date = in.readString();
		in.readTypedList(this.data, StatisticItemJson.CREATOR);
		// One class loader serves all four reads because each summary is a MerchDateJson. data was
		// filled in place, since its field initializer runs before this constructor body.
		ClassLoader classLoader = MerchDateJson.class.getClassLoader();
		this.today = in.readParcelable(classLoader);
		this.yesterday = in.readParcelable(classLoader);
		this.week = in.readParcelable(classLoader);
		this.month = in.readParcelable(classLoader);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PeriodJson createFromParcel(Parcel in) {
			return new PeriodJson(in);
		}

		public PeriodJson[] newArray(int size) {
			return new PeriodJson[size];
		}
	};

	public List<StatisticItemJson> getData() {
		return data;
	}

	public void setData(List<StatisticItemJson> data) {
		this.data = data;
	}

	public MerchDateJson getToday() {
		return today;
	}

	public void setToday(MerchDateJson today) {
		this.today = today;
	}

	public MerchDateJson getYesterday() {
		return yesterday;
	}

	public void setYesterday(MerchDateJson yesterday) {
		this.yesterday = yesterday;
	}

	public MerchDateJson getWeek() {
		return week;
	}

	public void setWeek(MerchDateJson week) {
		this.week = week;
	}

	public MerchDateJson getMonth() {
		return month;
	}

	public void setMonth(MerchDateJson month) {
		this.month = month;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
