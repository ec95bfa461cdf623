/*
 * Holds ready-made Function constants for GuavaSubstitute.transform that turn nearby-location JSON
 * entries or visit reports into ITarget objects. The first uses Target.createNearbyTarget, and the
 * second uses the Target(IVisit) constructor. Each apply builds a new Target.
 */
package ru.telledex.android.helpers.guava;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.Target;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.visit.VisitPlanJson;

public class Functions {
    public static final Function<VisitPlanJson.NearbyLocationJson,ITarget> GET_TARGETS_FROM_NEARBY = new Function<VisitPlanJson.NearbyLocationJson, ITarget>() {
        @Override
        public ITarget apply(VisitPlanJson.NearbyLocationJson input) {
            ITarget target = Target.createNearbyTarget(input);
            return target;
        }
    };
    public static final Function<IVisit,ITarget> GET_TARGETS_FROM_REPORT = new Function<IVisit, ITarget>() {
        @Override
        public ITarget apply(IVisit input) {
            ITarget target = new Target(input);
            return target;
        }
    };
}
