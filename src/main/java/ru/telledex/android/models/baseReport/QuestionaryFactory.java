/*
 * Builds Questionary objects, either as a one-photo default or from full schema metadata supplied
 * by the caller.
 */
package ru.telledex.android.models.baseReport;

public interface QuestionaryFactory {
    Questionary createDefault(String schemaName, boolean isOptional);

    Questionary createRegular(String schemaName, int schemaId, boolean isOptional, String validityStart, String validityEnd, String reportAnswersDate, String reportRoute, long auditedReportId, String type);
}
