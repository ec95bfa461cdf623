/*
 * Shared comparison steps for ordering targets. Targets are ordered by the status of each one's
 * report, and when neither target has a report they fall back to finished state. Subclasses supply
 * the reports and the compare entry point. They may also override sortFinished to add
 * tie-breakers, which sortByReportStatus then picks up through that fallback.
 */
package ru.telledex.android.helpers.sort;

import java.util.Comparator;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

abstract class AbstractTargetsComparator implements Comparator<ITarget> {

    /**
     * Сортировка по статусу последнего отчета
     * @param target1 точка 1
     * @param target2 точка 2
     * @return -1/0/1 по общим правилам
     */
    int sortByReportStatus(ITarget target1, ITarget target2, IVisit report1, IVisit report2) {

        // если нет отчетов, то сортировка по завершенности
        if ( report1 == null && report2 == null ) {
            return sortFinished(target1, target2);
        }
        // A target with a report sorts before one without, and a lower numeric status sorts first.
        // For example, statuses 1 and 3 give -1.
        if ( report1 == null ) {
            return 1;
        }
        if ( report2 == null ) {
            return -1;
        }

        if ( report1.getStatus() == report2.getStatus() ) {
            return 0;
        }

        return report1.getStatus() < report2.getStatus() ? -1 : 1;
    }

    int sortFinished(ITarget target1, ITarget target2) {
        if ( target1.isFinished() && target2.isFinished() ) {
            return 0;
        }
        if ( target1.isFinished() ) {
            return -1;
        }
        if ( target2.isFinished() ) {
            return 1;
        }
        return 0;
    }
}
