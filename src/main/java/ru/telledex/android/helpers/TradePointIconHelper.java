package ru.telledex.android.helpers;

import android.support.annotation.NonNull;

import ru.telledex.android.R;
import ru.telledex.android.models.baseReport.IVisit;

public final class TradePointIconHelper {

    /**
     * Возвращает иконку обычного отчёта по статусу визита
     * @return Id ресуса иконки
     */
    public static int getOrdinaryReportIcon(@NonNull IVisit tp) {

        // Visit status codes map to icons, and 100 and 120 share the upload icon. Any unlisted
        // status, including a new code, gets the gray edit icon.
        switch (tp.getStatus()) {
            case 200:
                return R.drawable.ic_navigation_cancel;
            case 100:
            case 120:
                return R.drawable.ic_target_upload;
            case 130:
                return R.drawable.ic_target_finished;
            case 23:
                return R.drawable.ic_exceed_visits_number;
            case 20:
                return R.drawable.ic_delay_visit;
            default:
                // остальное
                return R.drawable.ic_report_edit_gray;
        }
    }
}
