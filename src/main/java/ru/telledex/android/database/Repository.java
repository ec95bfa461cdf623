/*
 * Answers the IRepository queries by passing each call to a static database helper or to the cache
 * table, and holds no fields of its own. Time-dependent queries receive
 * DateTimeSynchronizer.now(). Schema and visit-info lookups pass the number from getVisitVersion,
 * so they only see rows stored under that same number. Today's plan and nearby targets are read
 * from the cache and plan database and turned into ITarget lists. Both of those paths return an
 * empty list rather than null when nothing is found.
 */
package ru.telledex.android.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.guava.Functions;
import ru.telledex.android.helpers.guava.GuavaSubstitute;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.TargetDate;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.NearbyAnswer;
import ru.telledex.android.models.json.visit.PlanTemplatesJson;
import ru.telledex.android.models.json.visit.QuestionariesJson;
import ru.telledex.android.models.json.visit.ReportAnswersJson;

public class Repository implements IRepository {

    @Override
    @NonNull
    public List<IVisit> getOldDraftVisits() {
        // ReportDataBase decides which drafts count as old by comparing them against the
        // synchronized current time passed here.
        return ReportDataBase.getOldDraftVisits(DateTimeSynchronizer.now());
    }

    @Override
    @NonNull
    public LongSparseArray<IVisit> getRecentReports() {
        // Recent reports are indexed by trade point id, and LongSparseArray.put replaces an
        // existing key. For example, visits A then B for trade point 12 leave only B under key 12.
        List<IVisit> visits = ReportDataBase.getRecentList(DateTimeSynchronizer.now());
        LongSparseArray<IVisit> array = new LongSparseArray<>(visits.size());
        for (IVisit visit : visits) {
            array.put(visit.getTradePointId(), visit);
        }
        return array;
    }

    @Override
    @NonNull
    public List<ITarget> getTodayPlanTargets() {
        // The cached plan entry acts as a gate: without it, the plan database is not queried and
        // an empty list is returned.
        if (CacheDataBase.getCached(CacheDataBase.CACHE_PLAN_API_8) == null) {
            Logger.info(Repository.class, "no plan in cache");
            return Collections.emptyList();
        }
        // getDays() is looked up by TargetDate.TODAY, and a missing entry gives null, which the
        // next line turns into an empty list.
        ArrayList<ITarget> today = (ArrayList) new PlanDbManager(App.getInstance()).getDays().get(TargetDate.TODAY);
        return today == null ? Collections.<ITarget>emptyList() : today;
    }

    @Override
    @NonNull
    public List<ITarget> getNearbyTargets() {
        try {
            String cached = CacheDataBase.getCached(CacheDataBase.CACHE_NEARBY_API_8);
            // A missing cache entry, a body that parses to null, or one without locations each
            // give an empty list.
            if (cached == null) return Collections.emptyList();
            NearbyAnswer answer = App.gson().fromJson(cached, NearbyAnswer.class);
            if (answer == null || answer.locations == null) { return Collections.emptyList();}
            // Each nearby location is mapped to a target and copied into a new ArrayList. Any
            // exception while parsing or mapping is logged below and also ends in an empty list.
            return new ArrayList<>(GuavaSubstitute.transform(answer.locations, Functions.GET_TARGETS_FROM_NEARBY));
        } catch (Exception e) {
            Logger.exception(Repository.class, "Parsing data error", e);
        }
        return Collections.emptyList();
    }

    @Override
    @NonNull
    public List<ITarget> getDraftTargets() {
        // Drafts are selected against the synchronized current time, and each report is then
        // mapped to its target with Functions.GET_TARGETS_FROM_REPORT.
        List<IVisit> drafts = ReportDataBase.getDrafts(DateTimeSynchronizer.now());
        return new ArrayList<>(GuavaSubstitute.transform(drafts, Functions.GET_TARGETS_FROM_REPORT));
    }

    @Override
    @NonNull
    public Set<Integer> getSchemasIds() {
        // This applies the same version filter as getSchemas, so the ids returned here are ones
        // getSchemas will find.
        return SchemaDataBase.getSchemasIds(getVisitVersion());
    }

    @Override
    @NonNull
    public SparseArray<String> getPlanTemplateIds() {
        return PlanTemplateDataBase.getPlanTemplateIds();
    }

    @Override
    @NonNull
    public Set<Integer> getPlanogramIds() {
        return PlanogramImagesDataBase.getPlanogramsIds();
    }

    @Override
    @NonNull
    public Set<Long> getReportsIds() {
        return ReportAnswersDataBase.getReportsIds();
    }

    @Override
    @NonNull
    public SparseArray<PlanogramImage> getPlanograms(List<Integer> imagesIds) {
        return PlanogramImagesDataBase.getPlanograms(imagesIds);
    }

    @Override
    @NonNull
    public SparseArray<PlanTemplatesJson.PlanTemplate> getPlanTemplates(List<Integer>
                                                                                templateIds) {
        return PlanTemplateDataBase.getPlanTemplates(templateIds);
    }

    @Override
    @NonNull
    public SparseArray<QuestionariesJson.QuestionaryJson> getSchemas(List<Integer>
                                                                                   schemaIds) {
        return SchemaDataBase.getSchemas(schemaIds, getVisitVersion());
    }

    @Override
    @NonNull
    public LongSparseArray<ReportAnswersJson> getReports(List<Long> reportsIds) {
        return ReportAnswersDataBase.getReportAnswers(reportsIds);
    }

    @Override
    @NonNull
    public List<IVisit> getHistory() {
        return ReportDataBase.getFinished();
    }

    @Override
    @NonNull
    public List<IVisit> getReportsToUpload(int reportType) {
        return ReportDataBase.getUndelivered(reportType);
    }

    @Override
    public int getReportsToUploadCount(int days, int reportType) {
        // reportType selects the counting query: 0 counts undelivered reports, 1 counts visits to
        // upload, any other value gives 0.
        switch (reportType) {
            case IRepository.REPORT_ONLY_BODIES:
                return ReportDataBase.getUndeliveredCount(days);
            case IRepository.REPORT_ANY:
                return ReportDataBase.getVisitsToUploadCount(days);
            default:
                return 0;
        }
    }

    @Override
    public int getReportsToUploadCount() {
        // Uses the ReportDataBase overload that takes no day count.
        return ReportDataBase.getVisitsToUploadCount();
    }

    @Override
    @Nullable
    public VisitInfo getVisitInfo(long locationId) {
        // Null when the cache has no row for this location stored under the current visit version.
        return VisitInfoDatabase.getInfo(locationId, getVisitVersion());
    }

    @Override
    public int removeOldVisits() {
        return ReportDataBase.removeOldDrafts(DateTimeSynchronizer.now());
    }

    @Override
    public int getVisitVersion() {
        // SchemaDataBase and VisitInfoDatabase compare their version column with this number for
        // equality. If it changes, rows written under the old number stop being returned.
        return 20171226;
    }


}
