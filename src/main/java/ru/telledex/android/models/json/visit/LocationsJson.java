/*
 * Response model carrying a list of visit-plan location entries under the key locations.
 */
package ru.telledex.android.models.json.visit;

import java.util.List;

import ru.telledex.android.models.json.DefaultMstAnswer;

public class LocationsJson extends DefaultMstAnswer {

    public List<VisitPlanJson.LocationJson> locations;

}
