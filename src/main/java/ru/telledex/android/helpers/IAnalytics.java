package ru.telledex.android.helpers;

import ru.telledex.android.models.baseReport.IVisit;

/**
 * Analytics hooks for report, camera and session events.
 */
public interface IAnalytics {

    void logReport(IVisit visit);
    /**
     * userPaused tells a pause the user chose apart from an automatic one.
     */
    void logReportPause(boolean userPaused);
    void logLogout();
    void logExceedVisitCount();
    void logStandardCameraLaunched();
    void logBuildInCameraLaunched();
    void logBuiltInCameraCaughtException();
    void logRebootEventWasNotCalled();
}
