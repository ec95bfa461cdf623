/*
 * Holds one period's work summary: start and finish strings, the ttVisited and ttUnvisited
 * strings, a numeric work time, and lists of visited and unvisited points. It goes into a Parcel
 * as five scalar values followed by the two typed lists of MerchPointJson. PeriodJson embeds four
 * of these objects.
 */
package ru.telledex.android.models.json.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MerchDateJson implements Parcelable {
	private List<MerchPointJson> visitedLocations = new ArrayList<MerchPointJson>();
	private List<MerchPointJson> unvisitedLocations = new ArrayList<MerchPointJson>();
	private String startWork;
	private String finishWork;
	private String ttVisited;
	private String ttUnvisited;
	private double ttWorktime;

	/**
	 * The field initializers create both lists before this body runs, so readTypedList can fill
	 * them in place. The scalars come first and the lists last, mirroring writeToParcel.
	 */
	public MerchDateJson(Parcel in) {
		this.startWork = in.readString();
		this.finishWork = in.readString();
		this.ttVisited = in.readString();
		this.ttUnvisited = in.readString();
		this.ttWorktime = in.readDouble();
		in.readTypedList(this.visitedLocations, MerchPointJson.CREATOR);
		in.readTypedList(this.unvisitedLocations, MerchPointJson.CREATOR);
	}

	public String getStartWork() {
		return startWork;
	}

	public void setStartWork(String startWork) {
		this.startWork = startWork;
	}

	public String getFinishWork() {
		return finishWork;
	}

	public void setFinishWork(String finishWork) {
		this.finishWork = finishWork;
	}

	public String getTtVisited() {
		return ttVisited;
	}

	public void setTtVisited(String ttVisited) {
		this.ttVisited = ttVisited;
	}

	public String getTtUnvisited() {
		return ttUnvisited;
	}

	public void setTtUnvisited(String ttUnvisited) {
		this.ttUnvisited = ttUnvisited;
	}

	public double getTtWorktime() {
		return ttWorktime;
	}

	public void setTtWorktime(double ttWorktime) {
		this.ttWorktime = ttWorktime;
	}

	public List<MerchPointJson> getVisitedLocations() {
		return visitedLocations;
	}

	/**
	 * The setters store the caller's list reference as is, so a caller that keeps that reference
	 * shares the list with this object.
	 */
	public void setVisitedLocations(List<MerchPointJson> visitedLocations) {
		this.visitedLocations = visitedLocations;
	}

	public List<MerchPointJson> getUnvisitedLocations() {
		return unvisitedLocations;
	}

	public void setUnvisitedLocations(List<MerchPointJson> unvisitedLocations) {
		this.unvisitedLocations = unvisitedLocations;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.startWork);
		dest.writeString(this.finishWork);
		dest.writeString(this.ttVisited);
		dest.writeString(this.ttUnvisited);
		dest.writeDouble(this.ttWorktime);
		// writeTypedList writes the list length before the items, which is how readTypedList knows
		// where the visited list ends and the unvisited one begins.
		dest.writeTypedList(this.visitedLocations);
		dest.writeTypedList(this.unvisitedLocations);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MerchDateJson createFromParcel(Parcel in) {
			return new MerchDateJson(in);
		}

		public MerchDateJson[] newArray(int size) {
			return new MerchDateJson[size];
		}
	};

}
