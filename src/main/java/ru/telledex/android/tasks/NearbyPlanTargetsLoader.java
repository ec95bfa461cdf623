/*
 * Variant of the nearby search that puts today's plan targets first, appends nearby points and
 * drafts not already in the plan, and filters with EXCLUDE_PLANNED instead of FILTER_ALL.
 */
package ru.telledex.android.tasks;

import java.util.List;

import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.location.LocationUtils;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.models.ITarget;

public class NearbyPlanTargetsLoader extends NearbyTargetsLoader {

    NearbyPlanTargetsLoader(IRepository repository, IFlavor flavor) {
        super(repository, flavor);
    }

    @Override
    LocationUtils.FilterOptions getFilterOptions() {
        return LocationUtils.FilterOptions.EXCLUDE_PLANNED;
    }

    @Override
    List<ITarget> mergeTargets() {
        // Plan targets lead the list, so when a point matches a plan target the plan entry is kept
        // and the point dropped.
        List<ITarget> targets = repo.getTodayPlanTargets();
        targets = appendDistinctTargets(targets, super.mergeTargets());

        return targets;
    }
}
