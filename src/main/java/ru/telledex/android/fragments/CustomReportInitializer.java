/*
 * Starts a report for a target shown in a NearbyFragment. The two-argument form logs the clock
 * shift and looks up the visit stored for the trade point at the synchronized current time, then
 * passes it to the three-argument form. That form refuses a visit counted more than once with a
 * snackbar and otherwise hands it, cast to BaseReport, to BaseReportInitializer. With no stored
 * visit, nothing happens.
 */
package ru.telledex.android.fragments;

import ru.telledex.android.R;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.interfaces.ISnackBar;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.legacy.BaseReport;

/**
 * Простенький класс, для повторного использования кода запуска отчёта.
 *
 */
@Deprecated
public class CustomReportInitializer {

    public static void initReport(NearbyFragment fragment, ITarget target) {
        DateTimeSynchronizer.logTimeShift();

        // The lookup uses the synchronized time, not the raw device clock, to pick the visit.
        IVisit previous = ReportDataBase.getByLocalAndDate(target.getTradePointId(), DateTimeSynchronizer.now());

        initReport(fragment, target, previous);
    }

    @SuppressWarnings("WeakerAccess")
    public static void initReport(NearbyFragment fragment, ITarget target, IVisit previous) {
        if (previous != null) {
            int visitCount = previous.getVisitTimeInfo().getVisitCount();

            // For example, a visit count of 2 stops here with a message; 1 goes on to the base
            // report flow.
            if (visitCount > 1) {
                ((ISnackBar) fragment.getActivity()).showSnackBarMessage(R.string.alert_unable_to_visit_more_times);
                return;
            }

            BaseReportInitializer initializer = new BaseReportInitializer(fragment);
            // The cast requires the stored visit to be a BaseReport; any other IVisit throws
            // ClassCastException.
            initializer.startOrResumeBaseReport(target, (BaseReport) previous);
        }
    }
}
