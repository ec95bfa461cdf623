/*
 * Serializes a finished visit into the JSON string sent to the server. The result holds a
 * "checkin" object built from the first questionary whose type is not "task_type". A one-element
 * "tasks" array is added when a "task_type" questionary exists and is ready. Both objects list
 * screen answers under "evaluations", keyed by screen key, except that photo-only reports carry no
 * "evaluations". The checkin also gets location, timing, spoofing, photo-count and mode fields
 * from addCommonJsonInfo. A JSONException is logged and yields null instead of propagating.
 */
package ru.telledex.android.models.baseReport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.guava.Arrays;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.customreport.CustomScreen;

/**
 * Адаптер для конвертации Visit в JSON объект, готовый для отправки на сервер
 */
class VisitToJsonAdapter {

    /**
     * Source of every value written; the class never changes it.
     */
    private IVisit visit;

    VisitToJsonAdapter(IVisit visit) {
        this.visit = visit;
    }

    /**
     * Precondition: the visit must report isFinished(), otherwise an IllegalStateException is
     * thrown before any JSON is built. getMainReport can also throw if the visit has no non-task
     * questionary.
     */
    public String toJsonString() {
        if (!visit.isFinished()) {
            throw new IllegalStateException("Visit or attached task not finished!");
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Questionary mainQuestionary = getMainReport();
            jsonObject.put("checkin", getReportJson(mainQuestionary));
            Questionary task = getMainTask();
            // A task that is present but not ready is left out entirely, so the "tasks" key is
            // absent rather than empty.
            if (task != null && task.isReady()) {
                jsonObject.put("tasks", new JSONArray().put(getTaskJson()));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // Errors are logged under the Visit class, and callers receive null, so they must
            // handle a null string.
            Logger.exception(Visit.class, e);
            return null;
        }
    }

    /**
     * Photo-only questionaries get just the shared visit fields, with no "evaluations" object.
     */
    private JSONObject getReportJson(Questionary questionary) throws JSONException {
        if (VisitUtils.isPhotoOnlyQuestionary(questionary)) {
            return getPhotoQuestionaryJson();
        }
        return getRegularQuestionaryJson(questionary);
    }

    private JSONObject getRegularQuestionaryJson(Questionary questionary) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        addCommonJsonInfo(jsonObject);
        JSONObject evaluations = new JSONObject();
        List<CustomScreen> customScreenList = questionary.getScreens();
        // Screens with the same key overwrite each other, so only the last one's JSON is kept.
        for (CustomScreen customScreen : customScreenList) {
            evaluations.put(customScreen.getKey(), customScreen.toJson());
        }
        jsonObject.put("evaluations", evaluations);
        return jsonObject;
    }

    private JSONObject getPhotoQuestionaryJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        addCommonJsonInfo(jsonObject);
        return jsonObject;
    }

    /**
     * Looks the task up again instead of taking it as a parameter; toJsonString calls it only
     * after checking that the task is non-null and ready. It reuses the visit's own start and
     * finish times rather than separate task times.
     */
    private JSONObject getTaskJson() {
        try {
            Questionary task = getMainTask();
            JSONObject taskJson = new JSONObject();
            IVisitTimeInfo visitTimeInfo = visit.getVisitTimeInfo();
            taskJson.put("started_at", DateHelper.getServerDate(visitTimeInfo.getStarted()));
            taskJson.put("finished_at", DateHelper.getServerDate(visitTimeInfo.getFinished()));
            taskJson.put("task_id", task.getSchemaId());
            JSONObject evaluations = new JSONObject();
            List<CustomScreen> screens = task.getScreens();
            for (CustomScreen screen : screens) {
                evaluations.put(screen.getKey(), screen.toJson());
            }
            taskJson.put("evaluations", evaluations);
            return taskJson;
        } catch (JSONException e) {
            Logger.exception(Visit.class, e);
            return null;
        }
    }

    /**
     * Optional fields are written only when they apply, so the server sees them missing rather
     * than null or zero.
     */
    private void addCommonJsonInfo(JSONObject jsonObject) throws JSONException {
        jsonObject.put("long", visit.getLongitude());
        jsonObject.put("lat", visit.getLatitude());
        jsonObject.put("location_id", visit.getTradePointId());
        IVisitTimeInfo visitTimeInfo = visit.getVisitTimeInfo();
        jsonObject.put("started_at", DateHelper.getServerDate(visitTimeInfo.getStarted()));
        jsonObject.put("finished_at", DateHelper.getServerDate(visitTimeInfo.getFinished()));
        if (visitTimeInfo.hasTravelTime()) {
            jsonObject.put("travel_time", visitTimeInfo.getTravelTimeMinutes());
        }
        // Spoofing reasons go out as a JSON array, and only when the list is non-null and
        // non-empty.
        if (!Arrays.isNullOrEmpty(visit.getSpoofingResult())) {
            jsonObject.put("spoofing_reason", new JSONArray(visit.getSpoofingResult()));
        }
        jsonObject.put("mobile_expected_photos_count", visit.getPhotoCount());
        // Uses the schema id of the same questionary chosen by getMainReport, so this throws if
        // the visit has no report questionary.
        jsonObject.put("checkin_type_id", getMainReport().getSchemaId());
        jsonObject.put("second_visit", visit.isDoubleVisit());
        if (visit.isDoubleVisit()) {
            jsonObject.put("first_visit_time", visitTimeInfo.getFirstVisitTimeMinutes());
        }
        // Inverted flag: a visit started online is sent with offline_mode false.
        jsonObject.put("offline_mode", !visit.isStartedOnline());
        jsonObject.put("token_id", visit.getUserId());
    }

    @NonNull
    public Questionary getMainReport() {
        List<Questionary> questionaries = visit.getQuestionaries();
        for (Questionary questionary : questionaries) {
            if (!questionary.getType().equals("task_type")) {
                return questionary;
            }
        }
        throw new IllegalStateException("vist must have at least one questionary of type 'report'");
    }

    /**
     * Returns the first "task_type" questionary in list order, or null when there is none; any
     * later task questionaries are ignored.
     */
    @Nullable
    private Questionary getMainTask() {
        List<Questionary> questionaries = visit.getQuestionaries();
        for (Questionary questionary : questionaries) {
            if (questionary.getType().equals("task_type")) {
                return questionary;
            }
        }
        return null;
    }
}
