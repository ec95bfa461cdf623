/*
 * Shared visit constants: status codes, retention and resend periods in days, a minimum photo
 * count, report type keys and model versions, plus annotations that limit int and String values at
 * compile time.
 */
package ru.telledex.android.models.baseReport;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VisitConstants {

    int EVENT_LIVING_HOURS = 16;

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    long FIRST_VISIT_TIME_DEFAULT = 10 * 60 * 1000;
    int REPORT_DELETE_DAYS = 3;
    int REPORT_AUTOSEND_PERIOD_DAYS = 2;
    int REPORT_CHECK_UNSENT_REPORTS_DAYS = 7;
    int PHOTO_REPORT_MIN_PHOTOS = 5;
    String REPORTS_TYPE_ORGANIZATION = "organizationReports";
    String REPORTS_TYPE_LOCATION = "locationReports";

    /**
     * Other code compares these codes by size, so their order matters: drafts and pauses stay
     * below FINISHED 100, and sending outcomes lie above it.
     */
    int DRAFT = 10;
    int PAUSED = 20;
    int DRAFT_AFTER_PAUSED = 13;
    int PAUSED_TWICE = 23;
    int FINISHED = 100;

    int SENT_ERROR = 200;         //error while sending
    int DELIVERED_BODY = 120;     //body has been sent successfully = visit id > 0
    int DELIVERED_PHOTOS = 130;   //photos have been sent successfully

    interface VisitVersion {
        int VERSION_20170228 = 20170228;
        int VERSION_20170409 = 20170409;
        int VERSION_20170622 = 20170622;
        int VERSION_20171226 = 20171226;
        /**
         * Value given to each newly built Visit.
         */
        int CURRENT_VERSION = VERSION_20171226;
    }

    @IntDef({DRAFT, PAUSED, DRAFT_AFTER_PAUSED, PAUSED_TWICE, FINISHED, SENT_ERROR, DELIVERED_BODY, DELIVERED_PHOTOS})
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
    }

    @StringDef({REPORTS_TYPE_ORGANIZATION, REPORTS_TYPE_LOCATION})
    @Retention(RetentionPolicy.SOURCE)
    @interface ReportsType {
    }
}
