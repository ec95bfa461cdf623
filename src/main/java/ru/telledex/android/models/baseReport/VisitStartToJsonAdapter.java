/*
 * Builds the short JSON body that reports a visit's start: user token, start time, trade point id
 * and external id, wrapped under "visit".
 */
package ru.telledex.android.models.baseReport;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.logs.Logger;

public class VisitStartToJsonAdapter {

    private IVisit visit;

    public VisitStartToJsonAdapter(IVisit visit) {
        this.visit = visit;
    }

    /**
     * Unlike the full report adapter, it does not check that the visit is finished; a JSON failure
     * is logged and gives null.
     */
    public String toJsonString() {
        try {
            JSONObject authJson = new JSONObject();
            authJson.put("visit", getStartVisitJson());
            return authJson.toString();
        } catch (JSONException e) {
            Logger.exception(Visit.class, e);
            return null;
        }
    }

    private JSONObject getStartVisitJson() throws JSONException {
        JSONObject contentsJson = new JSONObject();
        contentsJson.put("token_id", visit.getUserId());
        contentsJson.put("started_at", DateHelper.getServerDate(visit.getVisitTimeInfo().getStarted()));
        contentsJson.put("location_id", visit.getTradePointId());
        contentsJson.put("location_external_id", visit.getExternalId());
        return contentsJson;
    }

}
