/*
 * Declares how a visit is rebuilt from stored JSON with its database id and status, and how a new
 * report is created for a type, schema id, target and user, which may throw
 * IllegalArgumentException.
 */
package ru.telledex.android.models.report;

import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

public abstract class AbstractReportFactory {

    public abstract IVisit restoreReport(String json, int dbId, int status);

    public abstract IVisit createPepsiReport(String type, int schemaId, ITarget target, long userId) throws IllegalArgumentException;
}
