/*
 * Deprecated planned visit target: a trade point's ids, status, name, address and coordinates,
 * plus its light report, tasks and planogram images; only location_ext_id has an explicit JSON
 * name.
 */
package ru.telledex.android.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.models.PlanogramImage;

@Deprecated
public class PlanTargetJson {
    private int planItemId;
    private int locationId;
    private int checkinPhotosWaiting;
    private String status;
    private String locationName;
    @SerializedName("location_ext_id")
    private String locationExternalId;
    private String locationAddress;
    private double latitude;
    private double longitude;

    CustomReportLightModelJson customReport;
    List<TradePointLightTaskJson> tasks;

    ArrayList<PlanogramImage> planogramImages;
    /**
     * Also writable through setPlannedVisualStatus, so the value can differ from what the JSON
     * held.
     */
    private int plannedVisualStatus;


    /**
     * The trade point id is the parsed locationId.
     */
    public int getTradePointId() {
        return locationId;
    }

    public int getPlanItemId() {
        return planItemId;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return locationAddress;
    }

    public String getName() {
        return locationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCheckinPhotosWaiting() {
        return checkinPhotosWaiting;
    }

    /**
     * Returns the light report parsed into customReport, or null if it was absent.
     */
    public CustomReportLightModelJson getLiteReportSchema() {
        return customReport;
    }
    public int getPlannedVisualStatus() { return plannedVisualStatus;}
    public void setPlannedVisualStatus(int visualStatus) { plannedVisualStatus = visualStatus;}

    /**
     * Only the first task counts: null when tasks is absent or empty, otherwise element 0.
     */
    public TradePointLightTaskJson getLiteTaskSchema() {
        if (tasks == null || tasks.isEmpty()) return null;
        else return tasks.get(0);
    }

    public ArrayList<PlanogramImage> getPlanogramImages() {
        return planogramImages;
    }

    /**
     * Exposes the value read from the location_ext_id key.
     */
    public String getExternalId() {
        return locationExternalId;
    }
}
