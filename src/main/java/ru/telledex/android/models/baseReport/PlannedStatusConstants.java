package ru.telledex.android.models.baseReport;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Статус цели или точки в списке, отображается внешне
 */
public interface PlannedStatusConstants {
    /**
     * Source-only check that ints passed as a status come from this set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PLANNED_FOR_ME, NOT_PLANNED, PLANNED_FOR_ANOTHER, NOT_SET})
    @interface VisualStatus {
    }

    int PLANNED_FOR_ME = 1; //Как запланировано
    int NOT_PLANNED = 0;    //Не запланировано
    int PLANNED_FOR_ANOTHER = 2; //Запланировано другому
    /**
     * Not yet known; the default in Target.
     */
    int NOT_SET = -1;
}
