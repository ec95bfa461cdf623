/*
 * Turns a legacy CustomReport into a Visit holding one Questionary for the report and, when
 * present, one for its attached task. Each report is dispatched on its getType string to a
 * converter for that kind. Screen lists are copied by writing them to a Parcel and reading them
 * back. A user id of zero on the resulting visit is replaced by the id given to the constructor.
 */
package ru.telledex.android.models.legacy;

import android.os.Parcel;

import java.util.ArrayList;

import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.Visit;
import ru.telledex.android.models.customreport.CustomScreen;

public class LegacyReportConverter {

    /**
     * Fallback user id, applied only when the converted visit carries 0.
     */
    private final long defaultUserId;

    public LegacyReportConverter(long defaultUserId) {
        this.defaultUserId = defaultUserId;
    }

    public IVisit convertToVisit(CustomReport report) {
        Visit visit = new Visit(report);

        visit.addQuestionary(convertLegacyReport(report));
        if (report.getTask() != null) {
            visit.addQuestionary(convertLegacyReport(report.getTask()));
        }
        if (visit.getUserId() == 0) {
            visit.setUserId(defaultUserId);
        }
        return visit;
    }

    static Questionary convertLegacyReport(CustomReport report) {
        // The casts rely on the type string matching the class; "audit_report" and any unknown
        // type throw instead of returning a questionary, so convertToVisit fails for them.
        switch (report.getType()) {
            case "custom_report":
                return convertCustomReport(report);
            case "CUSTOM_REPORT_PHOTO":
                return convertPhotoReport((CustomReportOnlyPhoto) report);
            case "task_type":
                return convertTask((Task) report);
            case "audit_report":
                throw new RuntimeException("not implemented for Session.AUDIT_REPORT_TYPE !");
            default:
                throw new IllegalStateException("unsupported type: " + report.getType());
        }
    }

    private static Questionary convertCustomReport(CustomReport report) {
        Questionary q = Questionary.FACTORY.createRegular(report.getSchemaName(), report.getSchemaId(), false, null, null, null, null, 0, "custom_report");
        // Round-tripping through a Parcel builds new CustomScreen objects from CREATOR rather than
        // sharing the report's list.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(report.getScreens());
        // Rewinds to the start; without this the read begins at the end of the written data and
        // finds nothing.
        parcel.setDataPosition(0);
        q.setScreens(parcel.createTypedArrayList(CustomScreen.CREATOR));
        // Returns the parcel to the pool; it must not be touched after this.
        parcel.recycle();
        return q;
    }

    private static Questionary convertPhotoReport(CustomReportOnlyPhoto report) {
        Questionary q = Questionary.FACTORY.createDefault(report.getSchemaName(), false);

        // Only the first photo entry's list is used, and an empty photo list makes get(0) throw
        // IndexOutOfBoundsException.
        ArrayList<String> photos = report.getPhotoList().get(0).getPhotoList();
        q.getScreen(0).getQuestion(0).setPhotoList(photos);
        return q;
    }

    private static Questionary convertTask(Task task) {
        // Unlike a plain custom report, which passes false and nulls, a task supplies its optional
        // flag and validity range.
        Questionary q = Questionary.FACTORY.createRegular(task.getSchemaName(), task.getSchemaId(), task.isOptional(), task.getValidityStart(), task.getValidityEnd(), null, null, 0, "custom_report");
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(task.getScreens());
        parcel.setDataPosition(0);
        q.setScreens(parcel.createTypedArrayList(CustomScreen.CREATOR));
        parcel.recycle();
        return q;
    }
}
