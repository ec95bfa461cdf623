/*
 * Deprecated plan answer parsed with the app's shared Gson, holding today's and tomorrow's day
 * plans and exposing them as dates and target lists.
 */
package ru.telledex.android.models.json;

import java.util.Arrays;
import java.util.List;

import ru.telledex.android.App;

@Deprecated
public class PlanAnswerJson extends DefaultMstAnswer {

    private DayPlanJson tomorrow;
    private DayPlanJson today;

    /**
     * Returns null both when Gson yields null and when the answer's code differs from 200, so
     * callers get only answers reporting 200.
     */
    public static PlanAnswerJson create(String data) {
        PlanAnswerJson answer = App.gson().fromJson(data, PlanAnswerJson.class);
        if (answer == null || answer.code != 200)
            return null;
        return answer;
    }

    public List<PlanTargetJson> getToday() {
        return today.getLocations();
    }

    public String getTodayDate() {
        return today.getDate();
    }

    public String getTomorrowDate() {
        return tomorrow.getDate();
    }

    public List<PlanTargetJson> getTomorrow() {
        return tomorrow.getLocations();
    }

    @Override
    public String toString() {
        // Produces "{ today : [targets], tomorrow : [targets] }" with each date and its targets
        // taken through the getters above.
        return String.format("{ %s : %s, %s : %s }", getTodayDate(), Arrays.toString(getToday().toArray()), getTomorrowDate(), Arrays.toString(getTomorrow().toArray()));
    }
}
