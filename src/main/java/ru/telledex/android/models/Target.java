/*
 * Holds one trade point shown as a visit target: ids, name, address, map location, planning date,
 * visual planned status and optional visit info. Instances come from a started visit, from a
 * planned location with a given date, or from a nearby location dated today. Only the two factory
 * methods set a date and a status, so the visit constructor leaves the status at NOT_SET. The
 * object is passed around as a Parcelable whose read and write order must match field for field.
 */
package ru.telledex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.visit.VisitPlanJson;

import static ru.telledex.android.models.baseReport.PlannedStatusConstants.NOT_SET;
import static ru.telledex.android.models.baseReport.PlannedStatusConstants.PLANNED_FOR_ME;

public class Target implements ITarget, Parcelable {

    private long tradePointId;
    private String externalId;
    private boolean finished;
    private String name;           // Имя торговой точки
    private String date;           // Дата планирования посещения
    private String address;        // Адрес торговой точки
    private LatLng location;       // Координаты расположения торговой точки
    /**
     * NOT_SET is -1, so isPlanned is false until a factory assigns a status.
     */
    private int plannedVisualStatus = NOT_SET; //По умолчатнию не определено
    private VisitInfo visitInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side alone shifts
     * every later field. The finished flag is stored as a byte.
     */
    private Target(Parcel in) {
        tradePointId = in.readLong();
        externalId = in.readString();
        name = in.readString();
        address = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
        date = in.readString();
        plannedVisualStatus = in.readInt();
        visitInfo = in.readParcelable(VisitInfo.class.getClassLoader());
        finished = in.readByte() != 0;
    }

    /**
     * Sets neither date nor finished, so getDate returns null, isFinished returns false and the
     * status stays NOT_SET.
     */
    public Target(IVisit visit) {
        this.tradePointId = visit.getTradePointId();
        this.externalId = visit.getExternalId();
        this.name = visit.getName();
        this.address = visit.getAddress();
        this.location = new LatLng(visit.getLatitude(),
                visit.getLongitude());
    }

    /**
     * Shared by both factories through the base location type. Every occurrence of REPLACE_COUNTRY
     * is removed from the address, so an address that starts with that prefix keeps only the rest.
     */
    private Target(VisitPlanJson.BaseLocationJson json) {
        this.tradePointId = json.id;
        this.externalId = json.external_id;
        this.name = json.name;
        this.address = json.address.replace(REPLACE_COUNTRY, "");
        this.location = new LatLng(json.latitude, json.longitude);
        this.finished = json.visit_finished;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tradePointId);
        dest.writeString(externalId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(date);
        dest.writeInt(plannedVisualStatus);
        dest.writeParcelable(visitInfo, flags);
        dest.writeByte((byte) (finished ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Target> CREATOR = new Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel in) {
            return new Target(in);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    /**
     * Planned locations always get PLANNED_FOR_ME and the date passed in by the caller.
     */
    public static Target createPlannedTarget(VisitPlanJson.LocationJson json, String date) {
        Target target = new Target(json);
        target.date = date;
        target.plannedVisualStatus = PLANNED_FOR_ME;
        return target;
    }

    /**
     * A true planned flag overrides planned_visual_status. Otherwise the server status is copied
     * unchanged. The date is always today's server date string.
     */
    public static Target createNearbyTarget(VisitPlanJson.NearbyLocationJson json) {
        Target target = new Target(json);
        target.date = DateHelper.getTodayServerDateString();
        if (json.planned) {
            target.plannedVisualStatus = PLANNED_FOR_ME;
        } else {
            target.plannedVisualStatus = json.planned_visual_status;
        }
        return target;
    }

    @Override
    public long getTradePointId() {
        return tradePointId;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public int getVisualStatus() {
        return plannedVisualStatus;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isPlanned() {
        return plannedVisualStatus == PLANNED_FOR_ME;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public LatLng getLocation() {
        return location;
    }

    /**
     * Prefix removed from server addresses in the JSON constructor.
     */
    private static final String REPLACE_COUNTRY = "Россия, ";
}
