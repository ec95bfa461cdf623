/*
 * Every lookup walks a location list, collects ids from its QuestionaryInfo entries or planogram
 * id lists, and keeps those absent from the cache; HashSet merges the same id seen in several
 * locations. The methods taking a VisitPlanJson combine today's and tomorrow's locations and read
 * the cached ids from the repository, while the list-taking methods get the cache from the caller.
 * Reports have no plan-level method and are looked up only through the list form.
 */
package ru.telledex.android.helpers;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.models.json.visit.QuestionaryInfo;
import ru.telledex.android.models.json.visit.VisitPlanJson;

/**
 * Picks out the ids of schemas, plan templates, planograms and reports that locations refer to but
 * the local cache lacks. Id 0 means the location refers to no template or report.
 */
public class PlanUtils {
    private final IRepository repository;

    public PlanUtils(IRepository repository) {
        this.repository = repository;
    }

    public Set<Integer> getUncachedPlanSchemasIds(VisitPlanJson json) {
        // Schema ids are the ids of the questionaries themselves.
        return getUncachedSchemasIds(getPlanLocations(json), repository.getSchemasIds());
    }

    public Set<Integer> getUncachedPlanTemplateIds(VisitPlanJson json) {
        return getUncachedTemplateIds(getPlanLocations(json), repository.getPlanTemplateIds());
    }

    public Set<Integer> getUncachedPlanogramIds(VisitPlanJson json) {
        return getUncachedPlanogramIds(getPlanLocations(json), repository.getPlanogramIds());
    }

    /**
     * Unlike templates and reports, id 0 is not skipped here.
     */
    public Set<Integer> getUncachedSchemasIds(List<VisitPlanJson.LocationJson> locations, Set<Integer> cachedIds) {
        Set<Integer> ids = new HashSet<>();
        for (VisitPlanJson.LocationJson location : locations) {
            for (QuestionaryInfo info : location.questionaries) {
                if (!cachedIds.contains(info.getId()))
                    ids.add(info.getId());
            }
        }
        return ids;
    }

    /**
     * A template counts as cached only in the version the questionary refers to.
     */
    public Set<Integer> getUncachedTemplateIds(List<VisitPlanJson.LocationJson> locations, SparseArray<String> cachedVersions) {
        Set<Integer> ids = new HashSet<>();
        for (VisitPlanJson.LocationJson location : locations) {
            for (QuestionaryInfo info : location.questionaries) {
                // SparseArray.get gives null for an id never cached; the version is compared
                // exactly, so a cached "3" against a referenced "4" counts as uncached.
                String cachedVersion = cachedVersions.get(info.getPlanTemplateId());
                if (info.getPlanTemplateId() != 0 && (cachedVersion == null || !cachedVersion.equals(info.getPlanTemplateVersion())))
                    ids.add(info.getPlanTemplateId());
            }
        }
        return ids;
    }

    public Set<Integer> getUncachedPlanogramIds(List<VisitPlanJson.LocationJson> locations, Set<Integer> cachedIds) {
        Set<Integer> ids = new HashSet<>();
        for (VisitPlanJson.LocationJson location : locations) {
            for (Integer id : location.planogram_image_ids) {
                if (!cachedIds.contains(id))
                    ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Report ids are long, unlike the other ids.
     */
    public Set<Long> getUncachedReportIds(List<VisitPlanJson.LocationJson> locations, Set<Long> cachedIds) {
        Set<Long> ids = new HashSet<>();
        for (VisitPlanJson.LocationJson location : locations) {
            for (QuestionaryInfo info : location.questionaries) {
                if (info.getReportId() != 0 && !cachedIds.contains(info.getReportId()))
                    ids.add(info.getReportId());
            }
        }
        return ids;
    }

    private static List<VisitPlanJson.LocationJson> getPlanLocations(VisitPlanJson json) {
        // A new list, so adding tomorrow's locations does not change the plan's own today list.
        List<VisitPlanJson.LocationJson> locations = new ArrayList<>(json.getToday());
        locations.addAll(json.getTomorrow());
        return locations;
    }
}
