/*
 * Sends app events to the Answers analytics service as custom events. Each log method builds one
 * CustomEvent with a fixed name and logs it through the shared Answers instance. logReport
 * differs: it logs one event per questionary in the visit, names each event from the questionary
 * type, and gives every event the visit's photo count. The three camera events add the device SDK
 * level as a string attribute.
 */
package ru.telledex.android.helpers;

import android.os.Build;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Questionary;

public class Analytics implements IAnalytics {
    /**
     * Event names sent to Answers. Several types share one name; audit_report and task_type
     * questionaries both log EVENT_TASK_REPORT.
     */
    private static final String EVENT_FI_REPORT = "FI Visit";
    private static final String EVENT_PEPSI_REPORT = "Pepsi Visit";
    private static final String EVENT_CUSTOM_REPORT = "Custom Visit";
    private static final String EVENT_TASK_REPORT = "Task Visit";
    private static final String EVENT_PHOTO_REPORT = "Photo Visit";
    private static final String EVENT_LOGOUT = "Logout";
    private static final String EVENT_REPORT_USER_PAUSED = "Pause Visit by User";
    private static final String EVENT_REPORT_AUTO_PAUSED = "Pause Visit by Auto";
    private static final String EVENT_AUDIT_REPORT = "Task Visit";
    private static final String EVENT_EXCEED_VISIT_COUNT = "Exceed Visit Count";
    private static final String EVENT_STANDARD_CAMERA_LAUNCHED = "Standard camera launched";
    private static final String EVENT_BUILD_IN_CAMERA_LAUNCHED = "Build in camera launched";
    private static final String EVENT_BUILT_IN_CAMERA_EXCEPTION_CAUGHT = "Built-in camera exception caught";
    private static final String EVENT_REBOOT_EVENT_WAS_NOT_CALLED = "Reboot Event Was Not Called";

    /**
     * Attribute keys attached to events.
     */
    private static final String ATTRIBUTE_PHOTO_COUNT = "photo count";
    private static final String ATTRIBUTE_SDK_VERSION = "androidSdkVersion";

    @Override
    public void logReport(IVisit report) {
        // A visit with three questionaries logs three events, all with the same photo count; a
        // visit with none logs nothing.
        for(Questionary questionary : report.getQuestionaries()){
            CustomEvent customEvent;
            // Matching is exact and case-sensitive. Any type not listed, including unknown ones,
            // falls through to the default event name.
            switch (questionary.getType()){
                case "audit_report":
                case "task_type":
                    customEvent = new CustomEvent(EVENT_TASK_REPORT);
                    break;
                case "custom_report":
                    customEvent = new CustomEvent(EVENT_CUSTOM_REPORT);
                    break;
                case "CUSTOM_REPORT_PHOTO":
                    customEvent = new CustomEvent(EVENT_PHOTO_REPORT);
                    break;
                case "PEPSI-KNOCK-KNOCK":
                    customEvent = new CustomEvent(EVENT_FI_REPORT);
                    break;
                default:
                    customEvent = new CustomEvent(EVENT_PEPSI_REPORT);
            }
            customEvent.putCustomAttribute(ATTRIBUTE_PHOTO_COUNT, report.getPhotoCount());
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void logLogout() {
        CustomEvent customEvent = new CustomEvent(EVENT_LOGOUT);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logReportPause(boolean userPaused) {
        // True gives the user-paused event name and false the auto-paused one.
        CustomEvent customEvent = new CustomEvent(userPaused ? EVENT_REPORT_USER_PAUSED : EVENT_REPORT_AUTO_PAUSED);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logExceedVisitCount() {
        CustomEvent customEvent = new CustomEvent(EVENT_EXCEED_VISIT_COUNT);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logRebootEventWasNotCalled() {
        CustomEvent customEvent = new CustomEvent(EVENT_REBOOT_EVENT_WAS_NOT_CALLED);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logStandardCameraLaunched() {
        // The attribute carries the API level as text, for example "23", so camera events can be
        // grouped by Android version.
        CustomEvent customEvent = new CustomEvent(EVENT_STANDARD_CAMERA_LAUNCHED).putCustomAttribute(ATTRIBUTE_SDK_VERSION, getSdkVersionAttribute());
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logBuildInCameraLaunched() {
        CustomEvent customEvent = new CustomEvent(EVENT_BUILD_IN_CAMERA_LAUNCHED).putCustomAttribute(ATTRIBUTE_SDK_VERSION, getSdkVersionAttribute());
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logBuiltInCameraCaughtException() {
        CustomEvent customEvent = new CustomEvent(EVENT_BUILT_IN_CAMERA_EXCEPTION_CAUGHT).putCustomAttribute(ATTRIBUTE_SDK_VERSION, getSdkVersionAttribute());
        Answers.getInstance().logCustom(customEvent);
    }

    private String getSdkVersionAttribute() {
        // Converted to String, so the attribute is sent as text rather than as a number.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
