/*
 * Builds a customizable report from a list of screens, each holding questions with answers and
 * photos, on top of the entrance-photo report. finish first validates through
 * QuestionaryValidator. toJsonString requires a finished visit and produces a checkin object:
 * common fields plus one evaluations entry per screen key, and a tasks array when a task is
 * attached. Photo counting, saving to ReportPhotoDataBase and reset each walk every question of
 * every screen and then the task. The Parcel form appends the schema name and the screens after
 * the base fields.
 */
package ru.telledex.android.models.legacy;

import android.os.Parcel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.database.ReportPhotoDataBase;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.textwatchers.QuestionaryValidator;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;
import ru.telledex.android.models.report.BaseReportPhoto;

/**
 * Кастомизируемый отчет, состоящий из ряда универсальных экранов
 */

@Deprecated
public class CustomReport extends EntrancePhotoReport {
    private List<CustomScreen> screens = new ArrayList<>();
    private String schemaName;

    /**
     * Passes the target data up; only the schema name is stored here, and screens start empty.
     */
    public CustomReport(int schemaId, String schemaName, ITarget target, boolean isOptional, long userId) {
        super(schemaId, target, isOptional, userId);
        this.schemaName = schemaName;
    }

    /**
     * Reads schemaName and then the screens, the order writeToParcel writes them after the base
     * fields.
     */
    public CustomReport(Parcel in) {
        super(in);
        this.schemaName = in.readString();
        in.readTypedList(screens, CustomScreen.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.schemaName);
        dest.writeTypedList(screens);
    }

    @Override
    public String getType() {
        return "custom_report";
    }

    @Override
    public boolean finish() throws IllegalStateException {
        try {
            // An invalid model stops finish with an IllegalStateException before any timing is
            // recorded; an IllegalArgumentException from the base finish is rethrown wrapped in
            // the same type.
            if (!isValid())
                throw new IllegalStateException("insufficient photos count");
            super.finish();
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public String toJsonString() {
        // Refuses to serialize until the visit and any attached task are finished.
        if (!isFinished())
            throw new IllegalStateException("Visit or attached task not finished!");
        return toJson().toString();
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("checkin", getReportJson());
            if (getTask() != null)
                jsonObject.put("tasks", new JSONArray().put(getTask().toJson()));
            return jsonObject;
        } catch (JSONException e) {
            Logger.exception(CustomReport.class, e);
            return null;
        }
    }

    protected JSONObject getReportJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        addCommonJsonInfo(this, jsonObject);

        JSONObject screensObject = new JSONObject();
        // Each screen becomes one property of evaluations named by its key; if two screens share a
        // key, only the later one is kept.
        for (CustomScreen screen : getScreens()) {
            screensObject.put(screen.getKey(), screen.toJson());
        }
        jsonObject.put("evaluations", screensObject);
        return jsonObject;
    }

    @Override
    public int getPhotoCount() {
        // Starts from the parent's count, then adds every question's photos and the task's; e.g.
        // parent 1, two questions with 2 and 3 photos, and a task with 1 gives 7.
        int count = super.getPhotoCount();
        for (CustomScreen screen : getScreens()) {
            for (CustomQuestion q : screen.getQuestions()) {
                count += q.getPhotoList().size();
            }
        }

        if (getTask() != null)
            count += getTask().getPhotoCount();
        return count;
    }

    @Override
    public void savePhotos(int reportId) {
        super.savePhotos(reportId);
        for (CustomScreen screen : getScreens()) {
            for (CustomQuestion q : screen.getQuestions()) {
                for (String item : q.getPhotoList()) {
                    // Null entries in a photo list are skipped; each saved row carries the report
                    // id, the schema id, the question id and no category.
                    if (item != null)
                        ReportPhotoDataBase.addPhoto(new BaseReportPhoto(reportId, getSchemaId(), q.getId(), item, null));
                }
            }
        }
        if (getTask() != null)
            getTask().savePhotos(reportId);
    }

    @Override
    public void reset() {
        super.reset();
        // Clears every question's answer and photo files, then resets the task.
        for (CustomScreen screen : getScreens()) {
            for (CustomQuestion q : screen.getQuestions()) {
                clearQuestion(q);
            }
        }
        if (getTask() != null)
            getTask().reset();
    }

    void clearQuestion(CustomQuestion question) {
        // Files are deleted before the list is cleared, since the paths are gone afterwards; the
        // answer value becomes an empty string.
        for (String p : question.getPhotoList()) {
            FileUtils.deleteFile(p);
        }
        question.getPhotoList().clear();
        question.setValue("");
    }

    public List<CustomScreen> getScreens() {
        // Replaces a null list, such as one left by setScreens(null), so callers can always
        // iterate.
        if (screens == null)
            screens = new ArrayList<>();
        return screens;
    }

    public void setScreens(List<CustomScreen> screens) {
        this.screens = screens;
    }

    @Override
    public String toGson(Gson gson) {
        // Gson serializes the whole object, leaving out the transient database id and status.
        return gson.toJson(this);
    }

    @Override
    public void validateModel() throws IllegalStateException {
        // Throws when the validator rejects the report; isValid and finish both depend on this
        // throwing.
        new QuestionaryValidator().validateReportOrThrow(this);
    }

    public String getSchemaName() {
        return schemaName;
    }

    public static final Creator<CustomReport> CREATOR = new Creator<CustomReport>() {
        @Override
        public CustomReport createFromParcel(Parcel source) {
            return new CustomReport(source);
        }

        @Override
        public CustomReport[] newArray(int size) {
            return new CustomReport[size];
        }
    };

    /**
     * Static so that any BaseReport can share the common checkin fields. Optional fields are added
     * only when present: travel_time when travel time exists, spoofing_reason when the list is
     * non-empty, and first_visit_time for a repeated visit. The photo count goes through the
     * report's own getPhotoCount override.
     */
    public static void addCommonJsonInfo(BaseReport report, JSONObject jsonObject) throws JSONException {
        jsonObject.put("long", report.getLongitude());
        jsonObject.put("lat", report.getLatitude());
        jsonObject.put("location_id", report.getTradePointId());
        jsonObject.put("started_at", DateHelper.getServerDate(report.getVisitTimeInfo().getStarted()));
        jsonObject.put("finished_at", DateHelper.getServerDate(report.getVisitTimeInfo().getFinished()));
        if (report.getVisitTimeInfo().hasTravelTime())
            jsonObject.put("travel_time", report.getVisitTimeInfo().getTravelTimeMinutes());
        if (report.getSpoofingResult() != null && !report.getSpoofingResult().isEmpty()) {
            jsonObject.put("spoofing_reason", new JSONArray(report.getSpoofingResult()));
        }
        jsonObject.put("mobile_expected_photos_count", report.getPhotoCount());
        jsonObject.put("checkin_type_id", report.getSchemaId());
        jsonObject.put("second_visit", report.isDoubleVisit());
        if (report.isDoubleVisit()) {
            jsonObject.put("first_visit_time", report.getVisitTimeInfo().getFirstVisitTimeMinutes());
        }
        // offline_mode is true unless the report was started online.
        jsonObject.put("offline_mode", !report.isLiteCheckinNotified());
        jsonObject.put("token_id", report.getUserId());
    }

    /**
     * This report type stores no questionaries, so added ones are dropped.
     */
    @Override
    public void addQuestionary(Questionary questionary) {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
