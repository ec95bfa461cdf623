/*
 * Orders targets by the status of their recent report, looked up by trade point id. Targets
 * without a report go after those with one, and two targets without reports are ordered
 * finished-first.
 */
package ru.telledex.android.helpers.sort;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

public class PlanTargetsComparator extends AbstractTargetsComparator {

    private LongSparseArray<IVisit> recentReports;

    public PlanTargetsComparator(@NonNull LongSparseArray<IVisit> recentReports) {
        this.recentReports = recentReports;
    }

    @Override
    public int compare(ITarget target1, ITarget target2) {

        return super.sortByReportStatus(
                target1,
                target2,
                recentReports.get(target1.getTradePointId()),
                recentReports.get(target2.getTradePointId()));
    }
}
