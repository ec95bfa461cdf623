/*
 * Rebuilds a visit from stored JSON. The "visit" type parses straight into Visit; other types
 * parse into a legacy report class chosen by type and are converted through LegacyReportConverter.
 * That conversion uses the cached session's id as the fallback user id. The database id and status
 * are then set on the result. Any failure, including an unknown type, is logged and yields null.
 */
package ru.telledex.android.models.report;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.Visit;
import ru.telledex.android.models.customreport.AuditReport;
import ru.telledex.android.models.legacy.CustomReport;
import ru.telledex.android.models.legacy.CustomReportOnlyPhoto;
import ru.telledex.android.models.legacy.LegacyReportConverter;
import ru.telledex.android.providers.auth.Authorization;

public final class ReportFactory {

    private static final Class<ReportFactory> TAG = ReportFactory.class;

    /**
     * Any exception, from parsing, conversion or a missing session, lands in the catch below, so
     * callers must handle a null result.
     */
    public IVisit restoreReport(String json, int dbId, String type, int status) {
        try {
            IVisit visit;
            if ("visit".equals(type)) {
                visit = App.gson().fromJson(json, Visit.class);
            } else {
                Class<? extends CustomReport> clazz = getModelClass(type);
                CustomReport legacyReport = App.gson().fromJson(json, clazz);
                visit = new LegacyReportConverter(Authorization.getLastCachedSession().getId()).convertToVisit(legacyReport);
            }
            visit.setDatabaseId(dbId);
            visit.setDatabaseStatus(status);
            visit.getVisitTimeInfo();
            return visit;
        } catch (Exception e) {
            // The log records the type and raw JSON but not the exception itself.
            Logger.error(TAG, "failed to parse model: " + type + ", json: " + json);
            return null;
        }
    }

    private Class<? extends CustomReport> getModelClass(String type) throws ClassNotFoundException {
        // Anything other than the three listed types throws ClassNotFoundException, which
        // restoreReport turns into a null result.
        switch (type) {
            case "custom_report":
                return CustomReport.class;
            case "CUSTOM_REPORT_PHOTO":
                return CustomReportOnlyPhoto.class;
            case "audit_report":
                return AuditReport.class;
            default:
                throw new ClassNotFoundException(type);
        }
    }
}
