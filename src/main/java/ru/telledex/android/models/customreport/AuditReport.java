/*
 * Builds an audit report by copying an existing CustomReport through a Parcel and adding a checkin
 * id and a route. These two values are written after the superclass fields when parcelled. The
 * checkin id is added to the report JSON only when it is nonzero. The task and goals accessors are
 * disabled: their setters ignore input and their getters return null.
 */
package ru.telledex.android.models.customreport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.OrderTasksAnswer;
import ru.telledex.android.models.legacy.CustomReport;
import ru.telledex.android.models.legacy.Task;

@Deprecated
public class AuditReport extends CustomReport {

    private final int merchCheckinId;
    private final String merchRoute;


    /**
     * Serialises the source report into a temporary parcel and reads it back as the superclass
     * part of the new object. The extra fields come from the arguments rather than the parcel, and
     * the parcel is recycled once construction is done.
     */
    public static AuditReport create(CustomReport customReport, int merchCheckinId, String merchRoute) {
        final Parcel parcel = Parcel.obtain();
        customReport.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end of the data, so it is rewound; without this,
        // super(in) would read past what was written.
        parcel.setDataPosition(0);
        final AuditReport auditReport = new AuditReport(parcel, merchCheckinId, merchRoute);
        auditReport.setTask(null);
        parcel.recycle();
        return auditReport;
    }

    /**
     * Reads only the superclass fields from the parcel, because a parcel written by a plain
     * CustomReport holds no checkin id or route.
     */
    private AuditReport(Parcel in, int merchCheckinId, String merchRoute) {
        super(in);
        this.merchCheckinId = merchCheckinId;
        this.merchRoute = merchRoute;
    }

    /**
     * Must read in the same order writeToParcel writes: superclass fields first, then the int,
     * then the string.
     */
    public AuditReport(Parcel parcel) {
        super(parcel);
        merchCheckinId = parcel.readInt();
        merchRoute = parcel.readString();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(merchCheckinId);
        out.writeString(merchRoute);
    }


    @Override
    public JSONObject toJson() {
        try {
            final JSONObject json = super.toJson();
            // Zero means no audited checkin. The superclass JSON must contain a "checkin" object,
            // or getJSONObject throws a JSONException, which is caught below.
            if(merchCheckinId!=0) {
                json.getJSONObject("checkin").put("audited_checkin_id", merchCheckinId);
            }
            return json;
        } catch (JSONException ex) {
            Logger.exception(CustomReport.class, ex);
            return null;
        }
    }

    //region getter setters

    //audit reports have no task, so the task setter of the super class is ignored

    @Override
    public void setTask(final Task task) {

    }

    @Override
    public String getType() {
        return "audit_report";
    }

    @Override
    public Task getTask() {
        return null;
    }

    @Override
    public List<OrderTasksAnswer> getGoals() {
        return null;
    }

    @Override
    public void setGoals(final List<OrderTasksAnswer> goals) {
    }

    public int getMerchCheckinId() {
        return merchCheckinId;
    }

    public String getMerchRoute() {
        return merchRoute;
    }

    //endregion

    //region Parcelable part

    public static final Parcelable.Creator<AuditReport> CREATOR = new Parcelable.Creator<AuditReport>() {
        @Override
        public AuditReport createFromParcel(Parcel in) {
            return new AuditReport(in);
        }

        @Override
        public AuditReport[] newArray(int size) {
            return new AuditReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    //endregion
}
