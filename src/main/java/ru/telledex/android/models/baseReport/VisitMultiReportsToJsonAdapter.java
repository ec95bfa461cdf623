/*
 * Builds the JSON body for a finished visit: an object under "visit" with user, location, timing,
 * photo count and spoofing data, plus one entry for each ready questionary. toJsonString checks
 * that the visit is finished, then getVisitJson fills the common fields before the reports array.
 * Questionary durations come from the visit's spent-time record and are matched to questionaries
 * by index. Building the common part can rewrite the visit's start and pause times for double
 * visits, so the visit itself is changed.
 */
package ru.telledex.android.models.baseReport;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.guava.Arrays;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.customreport.CustomScreen;

public class VisitMultiReportsToJsonAdapter {

    private IVisit visit;

    /**
     * Package-private; Visit.toJsonString creates it.
     */
    VisitMultiReportsToJsonAdapter(IVisit visit) {
        this.visit = visit;
    }

    public String toJsonString() {
        if (!visit.isFinished()) {
            throw new IllegalStateException("Visit not finished!");
        }

        try {
            JSONObject authJson = new JSONObject();
            authJson.put("visit", getVisitJson());
            return authJson.toString();
        } catch (JSONException e) {
            Logger.exception(Visit.class, e);
            return null;
        }
    }

    private JSONObject getVisitJson() throws JSONException {
        JSONObject visit = new JSONObject();
        addCommonJsonInfo(visit);
        visit.put("reports", getReportsJsonArray());
        return visit;
    }

    private JSONArray getReportsJsonArray() throws JSONException {
        JSONArray reportsJsonArray = new JSONArray();

        // The questionary spent time may be missing or corrupted (with not corresponding
        // durations items count).
        List<Questionary> questionaires = visit.getQuestionaries();
        IQuestionarySpentTime questionarySpentTime = visit.getQuestionarySpentTime();
        List<Long> durations = null;
        boolean durationsAreValid = false;
        if (questionarySpentTime != null) {
            durations = questionarySpentTime.getDurations();
            // Durations are used only with exactly one for each questionary; for example, 3
            // questionaries with 2 durations give every report work_time 0.
            durationsAreValid = durations.size() == questionaires.size();
            if (!durationsAreValid) {
                Logger.info(VisitMultiReportsToJsonAdapter.class, String.format(
                        "The questionary spent time of the visit \"%s\" is corrupted: "
                                + "questionary count is %s, but durations have only %s items",
                        visit.printTradePointInfo(),
                        questionaires.size(),
                        durations.size()
                ));
            }
        }

        // i also moves past null or unready questionaries, which keeps durations lined up with the
        // full list even though those entries are left out.
        for (int i = 0; i < questionaires.size(); i++) {
            Questionary questionary = questionaires.get(i);
            final long durationMillis = durationsAreValid ? durations.get(i) : 0;
            if (questionary != null && questionary.isReady()) {
                JSONObject questionaryJson = getReportJson(questionary, durationMillis);
                reportsJsonArray.put(questionaryJson);
            }
        }
        return reportsJsonArray;
    }

    private JSONObject getReportJson(Questionary questionary, long questionaryDurationMillis) throws JSONException {
        JSONObject reportJson;
        // Photo reports carry only the schema id and work time; other types also get answers keyed
        // by screen.
        if ("CUSTOM_REPORT_PHOTO".equals(questionary.getType())) {
            reportJson = getPhotoReportJson(questionary, questionaryDurationMillis);
        } else {
            reportJson = getRegularQuestionaryJson(questionary, questionaryDurationMillis);
        }
        return reportJson;
    }

    private JSONObject getRegularQuestionaryJson(
            Questionary questionary,
            long questionaryDurationMillis
    ) throws JSONException {
        JSONObject reportJson = new JSONObject();
        reportJson.put("questionary_id", questionary.getSchemaId());
        addQuestionarySpentTime(reportJson, questionaryDurationMillis);
        // An audited report id of 0 leaves the key out.
        if (questionary.getAuditedReportId() != 0) {
            reportJson.put("audited_report_id", questionary.getAuditedReportId());
        }
        JSONObject questionaryJson = new JSONObject();
        for (CustomScreen screen : questionary.getScreens()) {
            questionaryJson.put(screen.getKey(), screen.toJson());
        }
        reportJson.put("answers", questionaryJson);
        return reportJson;
    }

    private JSONObject getPhotoReportJson(
            Questionary questionary,
            long questionaryDurationMillis
    ) throws JSONException {
        JSONObject reportJson = new JSONObject();
        reportJson.put("questionary_id", questionary.getSchemaId());
        addQuestionarySpentTime(reportJson, questionaryDurationMillis);
        return reportJson;
    }

    private void addQuestionarySpentTime(JSONObject reportJson, long durationMillis) throws JSONException {
        // Truncates: 90500 ms becomes 90 seconds.
        final long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
        reportJson.put("work_time", durationSeconds);
    }


    private void addCommonJsonInfo(JSONObject visitJson) throws JSONException {
        visitJson.put("token_id", visit.getUserId());
        visitJson.put("long", visit.getLongitude());
        visitJson.put("lat", visit.getLatitude());
        visitJson.put("location_id", visit.getTradePointId());

        IVisitTimeInfo visitTimeInfo = visit.getVisitTimeInfo();
        //для двойного визита без пары пауза/возобновление они выводятся из времени начала
        if (visit.isDoubleVisit()) {
            // This changes the visit's own time info. Example with a first visit of 10 minutes and
            // a start at 10:00: with neither pause nor resume, both become 10:00 and the start
            // moves to 9:50; with only a resume, the pause becomes 10:10. A pause without a resume
            // takes the same branch as neither. Afterwards both are set, so a repeat call changes
            // nothing.
            if (visitTimeInfo.getPaused() == null || visitTimeInfo.getResumed() == null) {
                if (visitTimeInfo.getPaused() == null && visitTimeInfo.getResumed() != null) {
                    visitTimeInfo.setPaused(visitTimeInfo.getStarted().plusMinutes(visitTimeInfo.getFirstVisitTimeMinutes()));
                } else {
                    visitTimeInfo.setPaused(visitTimeInfo.getStarted());
                    visitTimeInfo.setResumed(visitTimeInfo.getStarted());
                    visitTimeInfo.setStarted(visitTimeInfo.getStarted().minusMinutes(visitTimeInfo.getFirstVisitTimeMinutes()));
                }
            }
        }
        visitJson.put("started_at", DateHelper.getServerDate(visitTimeInfo.getStarted()));
        // Pause and resume are sent only as a pair.
        if (visitTimeInfo.getPaused() != null && visitTimeInfo.getResumed() != null) {
            visitJson.put("paused_at", DateHelper.getServerDate(visitTimeInfo.getPaused()));
            visitJson.put("resumed_at", DateHelper.getServerDate(visitTimeInfo.getResumed()));
        }
        visitJson.put("finished_at", DateHelper.getServerDate(visitTimeInfo.getFinished()));
        if (visitTimeInfo.hasTravelTime()) {
            visitJson.put("travel_time", visitTimeInfo.getTravelTimeMinutes());
        }
        // Counts the entrance photo and the photos of every questionary, ready or not.
        visitJson.put("mobile_expected_photos_count", visit.getPhotoCount());

        // Added only when the list is neither null nor empty.
        if (!Arrays.isNullOrEmpty(visit.getSpoofingResult())) {
            JSONArray spoofingResult = new JSONArray(visit.getSpoofingResult());
            visitJson.put("spoofing_reason", spoofingResult);
        }
    }
}
