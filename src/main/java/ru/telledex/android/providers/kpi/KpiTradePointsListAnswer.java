/*
 * Response listing trade points, read through Gson from the "locations" JSON key, with KPI figures
 * for each. Each TradePoint can be written to and read from a Parcel, and sorts by name.
 */
package ru.telledex.android.providers.kpi;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class KpiTradePointsListAnswer extends DefaultMstAnswer {
    @SerializedName("locations")
    private ArrayList<TradePoint> tradePoints;

    public ArrayList<TradePoint> getTradePoints() {
        return tradePoints;
    }

    /**
     * Fields are public as well as exposed through getters, so any holder can change them
     * directly.
     */
    public static class TradePoint implements Parcelable, Comparable<TradePoint> {
        public static final String EXTRA = "kpi_location";

        public long id;
        public String name;
        public String address;
        public int progress;
        public float fact, plan;
        public String externalId;
        public String unit;

        /**
         * Reads in writeToParcel's order, which differs from the declaration order: id, name,
         * address, progress, externalId, unit, then fact and plan. Both lists must change
         * together.
         */
        TradePoint(Parcel in) {
            id = in.readLong();
            name = in.readString();
            address = in.readString();
            progress = in.readInt();
            externalId = in.readString();
            unit = in.readString();
            fact = in.readFloat();
            plan = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeInt(progress);
            dest.writeString(externalId);
            dest.writeString(unit);
            dest.writeFloat(fact);
            dest.writeFloat(plan);
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public int getPercent() {
            return progress;
        }

        public float getFact() {
            return fact;
        }

        public float getPlan() {
            return plan;
        }

        public String getExternalId() {
            return externalId;
        }

        public String getUnit() {
            return unit;
        }

        @Override
        public int compareTo(@NonNull TradePoint tradePoint) {
            if (name == null)
                return -1;
            if (tradePoint.name == null)
                return 1;
            return name.compareTo(tradePoint.name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR rebuilds points through the package-private Parcel constructor.
         */
        public static final Creator<TradePoint> CREATOR = new Creator<TradePoint>() {
            @Override
            public TradePoint createFromParcel(Parcel in) {
                return new TradePoint(in);
            }

            @Override
            public TradePoint[] newArray(int size) {
                return new TradePoint[size];
            }
        };
    }
}
