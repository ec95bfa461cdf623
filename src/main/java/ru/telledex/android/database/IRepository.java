/*
 * Declares the read side of the visit repository. It covers lookups of reports, planograms, plan
 * templates, questionary schemas and visit info by id, id sets that show what is stored, and lists
 * for upload, history and targets. Results are declared @NonNull, so callers need no null checks,
 * except on getVisitInfo.
 */
package ru.telledex.android.database;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.visit.PlanTemplatesJson;
import ru.telledex.android.models.json.visit.QuestionariesJson;
import ru.telledex.android.models.json.visit.ReportAnswersJson;

public interface IRepository {

    /**
     * These type codes are taken by getReportsToUpload and getReportsToUploadCount(days,
     * reportType).
     */
    int REPORT_ONLY_BODIES = 0;
    int REPORT_ANY = 1;

    /**
     * Source retention means the annotation exists only for lint checks, and nothing at run time
     * rejects other ints. With flag = true, lint also accepts the values combined with bitwise or,
     * although REPORT_ONLY_BODIES is 0 and adds no bit.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            REPORT_ONLY_BODIES,
            REPORT_ANY,
    }) @interface UnsentReportType {}

    // Визиты ----------------------------------------------------------------------------------------------------------
    @NonNull LongSparseArray<ReportAnswersJson> getReports(List<Long> idList);
    /**
     * Report ids are long while planogram and template ids are int, matching the LongSparseArray
     * and SparseArray lookups.
     */
    @NonNull Set<Long> getReportsIds();
    @NonNull SparseArray<PlanogramImage> getPlanograms(List<Integer> idList);
    @NonNull Set<Integer> getPlanogramIds();
    @NonNull SparseArray<PlanTemplatesJson.PlanTemplate> getPlanTemplates(List<Integer> idList);
    /**
     * Unlike the other id queries, this returns a SparseArray keyed by int id with String values
     * instead of a set.
     */
    @NonNull SparseArray<String> getPlanTemplateIds();
    @NonNull LongSparseArray<IVisit> getRecentReports();
    /**
     * The report type is one of the UnsentReportType values, REPORT_ONLY_BODIES or REPORT_ANY.
     */
    @NonNull List<IVisit> getReportsToUpload(int reportType);
    /**
     * This overload takes neither a report type nor a day limit.
     */
    int getReportsToUploadCount();

    int getVisitVersion();
    int removeOldVisits();
    /**
     * Counts reports started within the last given number of days; the report type is one of the
     * UnsentReportType values.
     */
    int getReportsToUploadCount(int days, int reportType);
    @NonNull SparseArray<QuestionariesJson.QuestionaryJson> getSchemas(List<Integer> idList);
    /**
     * May return null when nothing is stored for the trade point.
     */
    @Nullable VisitInfo getVisitInfo(long tradePointId);
    @NonNull List<IVisit> getOldDraftVisits();

    // Ключевые точки --------------------------------------------------------------------------------------------------
    @NonNull List<IVisit> getHistory();
    @NonNull List<ITarget> getDraftTargets();
    @NonNull List<ITarget> getNearbyTargets();
    @NonNull List<ITarget> getTodayPlanTargets();
    @NonNull Set<Integer> getSchemasIds();
}
