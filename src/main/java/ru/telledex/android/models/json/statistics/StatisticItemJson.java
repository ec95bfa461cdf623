/*
 * Holds one row of route, visit and time statistics for a dimension such as a representative or
 * agency. Each value is stored as received and returned unchanged by a getter; no ratio or total
 * is computed here. The row travels in a Parcel as a fixed sequence of 18 values, and PeriodJson
 * carries a list of these rows.
 */
package ru.telledex.android.models.json.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticItemJson implements Parcelable {
	/** 'Представитель' или 'Торговый представитель' */
	private String dimensionMerchTypeOrAgencyName;
	/** Тип разделения */
	private String dimensionType;
	/** 'План ТТ' */
	private int routePlanned;
	/** 'Факт ТТ' */
	private int routeFact;
	/** '% выполнения ТТ' */
	private float routeRatio;
	/** 'План визитов' */
	private int locaPlanned;
	/** 'Факт визитов' */
	private int locaFact;
	/** '% выполнения визитов' */
	private float locaRatio;
	/** 'Плановые визиты' */
	private int plannedCount;
	/** 'Фактические визиты' */
	private int factCount;
	/** 'Внепланвые визиты' */
	private int unplannedCount;
	/** 'Всего визитов' */
	private int allVisits;
	/** '% внепланвых визитов' */
	private float visitsRatio;
	/** 'Всего времени в ТТ' */
	private double factSalePointTimeHrs;
	/** 'Всего времени в пути' */
	private double factTravelTimeHrs;
	/** 'Всего времени' */
	private double totalTimeHrs;
	/** '% утренних логинов' */
	private double startedMorningRatio;
	/** '% вечерних логинов' */
	private double finishedEveningRatio;

	/**
	 * Only allVisits has a setter; every other field is read-only from outside this class.
	 */
	public String getDimensionMerchTypeOrAgencyName() {
		return dimensionMerchTypeOrAgencyName;
	}

	public int getRoutePlanned() {
		return routePlanned;
	}

	public int getRouteFact() {
		return routeFact;
	}

	/**
	 * The ratios are stored, not derived. With routePlanned 10 and routeFact 8, routeRatio holds
	 * whatever value arrived, not 0.8 or 80 worked out from the counts.
	 */
	public float getRouteRatio() {
		return routeRatio;
	}

	public int getLocaPlanned() {
		return locaPlanned;
	}

	public int getLocaFact() {
		return locaFact;
	}

	public float getLocaRatio() {
		return locaRatio;
	}

	public int getPlannedCount() {
		return plannedCount;
	}

	public int getFactCount() {
		return factCount;
	}

	public int getUnplannedCount() {
		return unplannedCount;
	}

	public int getAllVisits() {
		return allVisits;
	}

	public void setAllVisits(int allVisits) {
		this.allVisits = allVisits;
	}

	public float getVisitsRatio() {
		return visitsRatio;
	}

	public double getFactSalePointTimeHrs() {
		return factSalePointTimeHrs;
	}

	public double getFactTravelTimeHrs() {
		return factTravelTimeHrs;
	}

	public double getTotalTimeHrs() {
		return totalTimeHrs;
	}

	public double getStartedMorningRatio() {
		return startedMorningRatio;
	}

	public double getFinishedEveningRatio() {
		return finishedEveningRatio;
	}

	public String getDimensionType() {
		return dimensionType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The sequence is 2 strings, 2 ints, a float, 2 ints, a float, 4 ints, a float, then 5
	 * doubles. The types matter because a float takes 4 bytes and a double 8 in the parcel, so a
	 * type mismatch shifts all later fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.dimensionMerchTypeOrAgencyName);
		dest.writeString(this.dimensionType);
		dest.writeInt(this.routePlanned);
		dest.writeInt(this.routeFact);
		dest.writeFloat(this.routeRatio);
		dest.writeInt(this.locaPlanned);
		dest.writeInt(this.locaFact);
		dest.writeFloat(this.locaRatio);
		dest.writeInt(this.plannedCount);
		dest.writeInt(this.factCount);
		dest.writeInt(this.unplannedCount);
		dest.writeInt(this.allVisits);
		dest.writeFloat(this.visitsRatio);
		dest.writeDouble(this.factSalePointTimeHrs);
		dest.writeDouble(this.factTravelTimeHrs);
		dest.writeDouble(this.totalTimeHrs);
		dest.writeDouble(this.startedMorningRatio);
		dest.writeDouble(this.finishedEveningRatio);
	}

	/**
	 * Reads the same 18 values in the same order as writeToParcel. Adding a field means inserting
	 * it at the same position in both methods, or every value after it lands in the wrong field.
	 */
	public StatisticItemJson(Parcel in) {
		this.dimensionMerchTypeOrAgencyName = in.readString();
		this.dimensionType = in.readString();
		this.routePlanned = in.readInt();
		this.routeFact = in.readInt();
		this.routeRatio = in.readFloat();
		this.locaPlanned = in.readInt();
		this.locaFact = in.readInt();
		this.locaRatio = in.readFloat();
		this.plannedCount = in.readInt();
		this.factCount = in.readInt();
		this.unplannedCount = in.readInt();
		this.allVisits = in.readInt();
		this.visitsRatio = in.readFloat();
		this.factSalePointTimeHrs = in.readDouble();
		this.factTravelTimeHrs = in.readDouble();
		this.totalTimeHrs = in.readDouble();
		this.startedMorningRatio = in.readDouble();
		this.finishedEveningRatio = in.readDouble();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public StatisticItemJson createFromParcel(Parcel in) {
			return new StatisticItemJson(in);
		}

		public StatisticItemJson[] newArray(int size) {
			return new StatisticItemJson[size];
		}
	};
}
