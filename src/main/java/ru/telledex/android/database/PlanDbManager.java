/*
 * Reads the cached visit plan JSON and turns it into planned targets grouped by TargetDate.
 * getDays compares the plan's own dates with the current server date strings to decide which JSON
 * list becomes TODAY and which becomes TOMORROW. Each list is then ordered in place by getSorted,
 * using a comparator built once per instance from the flavor. Any failure is logged and yields an
 * empty map.
 */
package ru.telledex.android.database;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.FlavorUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.Target;
import ru.telledex.android.models.TargetDate;
import ru.telledex.android.models.json.visit.VisitPlanJson;

public class PlanDbManager {
    /**
     * Chosen by FlavorUtils for the flavor passed to the constructor, built over a new Repository,
     * and kept for the life of this manager.
     */
    private final Comparator<ITarget> targetComparator;

    public PlanDbManager(IFlavor flavor){
        targetComparator = new FlavorUtils(flavor).createPlanComparator(new Repository());
    }

    /**
     * The result has at most the TODAY and TOMORROW keys, and a missing key means there is no plan
     * for that day. When the cached tomorrow plan has become today's, TOMORROW is present but
     * mapped to null.
     */
    @NonNull
    public HashMap<TargetDate, ArrayList<ITarget>> getDays() {
        try {
            String jsonActions = CacheDataBase.getCached(CacheDataBase.CACHE_PLAN_API_8);
            VisitPlanJson planJson = App.gson().fromJson(jsonActions, VisitPlanJson.class);
            // A null parse result, for example from a null cached string, gives an empty map
            // instead of null, so callers can rely on @NonNull.
            if(planJson == null){
                return new HashMap<>();
            }
            HashMap<TargetDate, ArrayList<ITarget>> result = new HashMap<>();

            final String today = DateHelper.getTodayServerDateString();
            String tomorrow = DateHelper.getTomorrowServerDateString();

            // Today's list is used only if the plan was issued for the current server date;
            // otherwise the plan's tomorrow date is tested against today.
            if(today.equals(planJson.getTodayDate())){
                ArrayList<ITarget> targets = new ArrayList<>();
                for(VisitPlanJson.LocationJson location : planJson.getToday()){
                    targets.add(Target.createPlannedTarget(location, today));
                }
                result.put(TargetDate.TODAY, getSorted(targets));
            }else if(today.equals(planJson.getTomorrowDate())){
                // yesterday's "tomorrow" plan becomes today's plan
                ArrayList<ITarget> targets = new ArrayList<>();
                for(VisitPlanJson.LocationJson location : planJson.getTomorrow()){
                    targets.add(Target.createPlannedTarget(location, today));
                }
                result.put(TargetDate.TODAY, getSorted(targets));
                // TOMORROW is stored explicitly as null, and the early return skips the tomorrow
                // check, because this plan holds no list for the day after.
                result.put(TargetDate.TOMORROW, null);
                return result;
            }

            // Reached when today matched and also when neither date matched today, so a plan with
            // a stale today date can still supply its tomorrow list.
            if(tomorrow.equals(planJson.getTomorrowDate())){
                ArrayList<ITarget> targets = new ArrayList<>();
                for(VisitPlanJson.LocationJson location : planJson.getTomorrow()){
                    targets.add(Target.createPlannedTarget(location, planJson.getTomorrowDate()));
                }
                result.put(TargetDate.TOMORROW, getSorted(targets));
            }

            return result;
        } catch (Exception e) {
            Logger.exception(PlanDbManager.class, e);
            return new HashMap<>();
        }
    }

    /**
     * Sorts the given list in place and returns that same list; null or empty input is returned
     * unchanged without using the comparator.
     */
    private ArrayList<ITarget> getSorted(ArrayList<ITarget> targets) {
        if(targets == null || targets.isEmpty()){
            return targets;
        }
        Collections.sort(targets, targetComparator);
        return targets;
    }
}
