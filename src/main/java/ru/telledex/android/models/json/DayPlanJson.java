/*
 * Deprecated single-day plan: a date string and the targets planned for it.
 */
package ru.telledex.android.models.json;

import java.util.ArrayList;

@Deprecated
class DayPlanJson {
    String date;
    ArrayList<PlanTargetJson> locations;

    public ArrayList<PlanTargetJson> getLocations() {
        // Never null: an absent list yields a fresh empty one that is not stored, so additions to
        // it are lost.
        return locations == null ? new ArrayList<>() : locations;
    }

    public String getDate() {
        return date;
    }
}
