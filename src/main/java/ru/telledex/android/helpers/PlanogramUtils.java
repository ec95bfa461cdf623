/*
 * Parses the cached visit plan with the app's Gson and collects the planogram image ids of every
 * location planned for today and tomorrow into one set. When the parse yields null, the set comes
 * back empty.
 */
package ru.telledex.android.helpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.telledex.android.App;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.models.json.visit.VisitPlanJson;

/**
 * Planogram ids of the locations in the cached visit plan (today and tomorrow).
 */
public class PlanogramUtils {

    public static Set<Integer> getPlannedPlanogramIds() {
        Set<Integer> ids = new HashSet<>();
        VisitPlanJson plan = App.gson().fromJson(CacheDataBase.getCached(CacheDataBase.CACHE_PLAN_API_8), VisitPlanJson.class);
        if (plan != null) {
            addPlanogramIds(ids, plan.getToday());
            addPlanogramIds(ids, plan.getTomorrow());
        }
        return ids;
    }

    private static void addPlanogramIds(Set<Integer> ids, List<VisitPlanJson.LocationJson> locations) {
        // ids is a set, so an id shared by several locations or by both days appears only once.
        for (VisitPlanJson.LocationJson location : locations) {
            ids.addAll(location.planogram_image_ids);
        }
    }
}
