package ru.telledex.android.helpers;

import ru.telledex.android.models.baseReport.IVisit;

/**
 * Analytics hooks for report, camera and session events.
 */
public interface IAnalytics {

    void logReport(IVisit visit);
    /**
     * isForced tells a forced pause apart from one the user chose.
     */
    void logReportPause(boolean isForced);
    void logLogout();
    void logExceedVisitCount();
    void logStandardCameraLaunched();
    void logBuildInCameraLaunched();
    void logBuiltInCameraCaughtException();
    void logRebootEventWasNotCalled();
}
