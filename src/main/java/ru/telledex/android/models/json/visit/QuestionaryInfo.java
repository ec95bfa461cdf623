/*
 * Per-location questionnaire reference, parsed from JSON and passed between Android components as
 * a Parcelable. It links a questionnaire id to a plan template by id and updated_at version, and
 * to a report id. writeToParcel and the private Parcel constructor must write and read the five
 * fields in the same order (int, int, string, byte, long), or values shift into the wrong fields.
 */
package ru.telledex.android.models.json.visit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionaryInfo implements Parcelable {

    @SerializedName("questionary_id")
    public int id;
    @SerializedName("planned_values_set_id")
    public int planned_template_id;
    @SerializedName("planned_values_set_updated_at")
    public String planned_template_version;
    @SerializedName("is_required")
    public boolean required;
    @SerializedName("report_id")
    public long reportId;

    /**
     * Public constructor for building an instance in code; its argument order matches the parcel
     * order.
     */
    public QuestionaryInfo(int id, int planned_template_id, String planned_template_version, boolean required, long reportId) {
        this.id = id;
        this.planned_template_id = planned_template_id;
        this.planned_template_version = planned_template_version;
        this.required = required;
        this.reportId = reportId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(getPlanTemplateId());
        dest.writeString(getPlanTemplateVersion());
        dest.writeByte((byte) (isRequired() ? 1 : 0));
        dest.writeLong(getReportId());
    }

    public int getId() {
        return id;
    }

    public int getPlanTemplateId() {
        return planned_template_id;
    }

    public String getPlanTemplateVersion() {
        return planned_template_version;
    }

    public boolean isRequired() {
        return required;
    }

    public long getReportId() {
        return reportId;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<QuestionaryInfo> CREATOR = new Parcelable.Creator<QuestionaryInfo>() {
        @Override
        public QuestionaryInfo createFromParcel(Parcel in) {
            return new QuestionaryInfo(in);
        }

        @Override
        public QuestionaryInfo[] newArray(int size) {
            return new QuestionaryInfo[size];
        }
    };

    private QuestionaryInfo(Parcel in) {
        this.id = in.readInt();
        this.planned_template_id = in.readInt();
        this.planned_template_version = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.required = in.readByte() != 0;
        this.reportId = in.readLong();
    }

}
