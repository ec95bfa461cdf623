/*
 * Orders targets for a nearby list by four keys in turn: the status of each target's recent
 * report, finished state, planned visual status, and distance from the given location. compare
 * hands off to the base report-status ordering. The overridden sortFinished makes the base
 * no-report fallback continue into visual status and distance. Each target's report comes from the
 * shared recentReports map, found by trade point id or matched by external id depending on the
 * flavor.
 */
package ru.telledex.android.helpers.sort;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import ru.telledex.android.helpers.location.LocationUtils;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.PlannedStatusConstants;

/**
 * Сортировка по
 * 1. статусу отчетов из списка отчетов
 * 2. завершенности и визуальному статусу точки
 * 3. расстоянию до точки
 */
public class NearbyTargetsComparator extends AbstractTargetsComparator {

    /**
     * A null location turns off distance ordering, so targets equal on every other key compare as
     * 0.
     */
    @Nullable private Location location;
    /**
     * Keyed by trade point id; it is also scanned by value to match external ids.
     */
    private LongSparseArray<IVisit> recentReports;
    private IFlavor flavor;

    public NearbyTargetsComparator(@Nullable Location location, @NonNull LongSparseArray<IVisit> recentReports,
                                   IFlavor flavor) {
        this.location = location;
        this.recentReports = recentReports;
        this.flavor = flavor;
    }

    @Override
    public int compare(ITarget target1, ITarget target2) {
        return sortByReportStatus(target1, target2);
    }

    private int sortByReportStatus(ITarget target1, ITarget target2) {
        return super.sortByReportStatus(target1, target2,
                getSavedReport(target1),
                getSavedReport(target2));
    }

    /**
     * Сортировка по трем параметрам:
     * 1 - завершенность
     * 2 - визуальный статус
     * 3 - расстояние до точки
     */
    @Override
    int sortFinished(ITarget target1, ITarget target2) {
        int res = super.sortFinished(target1, target2);
        if ( res != 0 ) {
            return res;
        }
        return sortVisualStatus(target1, target2);
    }

    private int compareByDistance(ITarget target1, ITarget target2) {
        if ( location == null ) {
            return 0;
        }

        // Location.distanceTo gives metres, and Float.compare puts the nearer target first.
        float distance1 = LocationUtils.convert(target1.getLocation()).distanceTo(location);
        float distance2 = LocationUtils.convert(target2.getLocation()).distanceTo(location);
        return Float.compare(distance1, distance2);
    }

    private int sortVisualStatus(ITarget target1, ITarget target2) {
        if ( target1.getVisualStatus() == target2.getVisualStatus() ) {
            return compareByDistance(target1, target2);
        }
        // For the four named statuses the order is PLANNED_FOR_ME, PLANNED_FOR_ANOTHER,
        // NOT_PLANNED, NOT_SET. For example, NOT_PLANNED against PLANNED_FOR_ANOTHER gives 1, so
        // the other-planned target comes first.
        if ( target1.getVisualStatus() == PlannedStatusConstants.PLANNED_FOR_ME ) {
            return -1;
        }
        if ( target1.getVisualStatus() == PlannedStatusConstants.PLANNED_FOR_ANOTHER ) {
            return target2.getVisualStatus() == PlannedStatusConstants.PLANNED_FOR_ME ? 1 : -1;
        }
        if ( target1.getVisualStatus() == PlannedStatusConstants.NOT_PLANNED ) {
            return target2.getVisualStatus() == PlannedStatusConstants.NOT_SET ? -1 : 1;
        }
        return 1;
    }

    private IVisit getSavedReport(ITarget target) {
        // The merch flavor always looks up by trade point id. Other flavors do so only when the
        // target has no external id; otherwise they use the lowest-status report that shares that
        // external id.
        if (flavor.isMerchFlavor()) {
            return recentReports.get(target.getTradePointId());
        } else {
            if (target.getExternalId() == null) {
                return recentReports.get(target.getTradePointId());
            } else {
                //нужен отчет с наименьшим статусом для данного external id

                return getReportWithLowerStatus(target.getExternalId());
            }
        }
    }

    /**
     * Scans every recent report. The comparison is strict, so on a status tie the first report met
     * in map order is kept. Returns null when nothing matches, which the base ordering treats as
     * no report.
     */
    private IVisit getReportWithLowerStatus(@NonNull String externalId) {
        IVisit reportWithLowerStatus = null;
        for (int i = 0; i < recentReports.size(); i++) {
            IVisit report = recentReports.valueAt(i);
            if (externalId.equals(report.getExternalId())) {
                if (reportWithLowerStatus == null || report.getStatus() < reportWithLowerStatus.getStatus()) {
                    reportWithLowerStatus = recentReports.valueAt(i);
                }
            }
        }
        return reportWithLowerStatus;
    }
}
