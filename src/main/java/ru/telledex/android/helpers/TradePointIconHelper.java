/*
 * Chooses the drawable resource id for a visit's ordinary report icon from the visit's status. It
 * is a single stateless static lookup, and each case label must be a compile-time constant from
 * VisitConstants.
 */
package ru.telledex.android.helpers;

import android.support.annotation.NonNull;

import ru.telledex.android.R;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.VisitConstants;

public final class TradePointIconHelper {

    /**
     * Возвращает иконку обычного отчёта по статусу визита
     * @return Id ресуса иконки
     */
    public static int getOrdinaryReportIcon(@NonNull IVisit tp) {

        switch (tp.getStatus()) {
            case VisitConstants.SENT_ERROR:
                return R.drawable.ic_navigation_cancel;
            // FINISHED and DELIVERED_BODY fall through to the same upload icon, while
            // DELIVERED_PHOTOS gets a separate finished icon.
            case VisitConstants.FINISHED:
            case VisitConstants.DELIVERED_BODY:
                return R.drawable.ic_target_upload;
            case VisitConstants.DELIVERED_PHOTOS:
                return R.drawable.ic_target_finished;
            case VisitConstants.PAUSED_TWICE:
                return R.drawable.ic_exceed_visits_number;
            case VisitConstants.PAUSED:
                return R.drawable.ic_delay_visit;
            // Any status not listed, including values added later to VisitConstants, gets the gray
            // edit icon.
            default:
                // остальное
                return R.drawable.ic_report_edit_gray;
        }
    }
}
