/*
 * Server answer listing nearby locations as VisitPlanJson.NearbyLocationJson entries.
 */
package ru.telledex.android.models.json;

import java.util.ArrayList;

import ru.telledex.android.models.json.visit.VisitPlanJson;

public class NearbyAnswer extends DefaultMstAnswer {
    public ArrayList<VisitPlanJson.NearbyLocationJson> locations;
}
