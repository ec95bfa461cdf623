/*
 * Stores visit reports as rows of the SQLite table base_report and reads them back through static
 * queries built as WHERE strings. Most methods borrow the shared connection with
 * DbManager.openDatabase and hand it back with closeDatabase in a finally block, so the two calls
 * must stay paired. Writes go through createContentValues, which stores the visit as encrypted
 * Gson JSON; reads go through getWithSelect and readVisitFromCursor, which decrypt it and rebuild
 * the visit with ReportFactory. A separate questionary_spent_time JSON column and a current flag
 * track time spent on questionaries, and trackQuestionaryTime clears the flag on other rows before
 * setting it on the tracked one.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.FlavorUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IQuestionarySpentTime;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.baseReport.QuestionarySpentTime;
import ru.telledex.android.models.baseReport.VisitConstants;
import ru.telledex.android.models.baseReport.VisitUtils;
import ru.telledex.android.models.report.ReportFactory;
import ru.telledex.android.providers.TimeProvider;

public class ReportDataBase {
    private static final Class<ReportDataBase> TAG = ReportDataBase.class;

    /**
     * A negative database id means the visit was never inserted, so no query is run; otherwise the
     * row is looked up by its primary key, and a row whose report cannot be restored also counts
     * as not saved, because getWithSelect drops it.
     */
    public static boolean isSaved(IVisit visit) {
        if (visit != null && visit.getDatabaseId() >= 0) {
            String select = "id == " + visit.getDatabaseId();
            List<IVisit> all = getWithSelect(select);
            return !all.isEmpty();
        }
        return false;
    }

    /**
     * Status 100 rows come first, newest last_modified first, followed by those status 200 rows
     * that VisitUtils.isRepeatedSendError accepts, in their own last_modified order.
     */
    public static List<IVisit> getUndelivered() {
        List<IVisit> undelivered = getWithSelect("status == 100");
        List<IVisit> sendError = getWithSentErrors();
        for (IVisit visit : sendError) {
            if (VisitUtils.isRepeatedSendError(visit)) {
                undelivered.add(visit);
            }
        }
        return undelivered;
    }

    /**
     * Returns rows for every location except firmId with status below 20 that started within the
     * last getReportLivingHours hours of the synchronized clock.
     */
    public static List<IVisit> getUnpaused(long firmId) {
        String select = "location_id != " + firmId
                + " AND status < 20"
                + " AND started_at > "
                + DateTimeSynchronizer.now().minusHours(FlavorUtils.getReportLivingHours()).getMillis();
        return getWithSelect(select);
    }

    /**
     * Inserts inside a transaction with last_modified set, which the schema requires as not null.
     * Returns the new row id, or -1 when the insert fails or throws, since the exception is
     * printed and swallowed.
     */
    public static long add(IVisit visit) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        db.beginTransaction();
        long result = -1;
        try {
            result = db.insert("base_report", null, createContentValues(visit, true));
            Logger.info(TAG, "new report added with id: " + result + " " + visit.printTradePointInfo());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * Reads the row with the greatest last_modified among all locations except firmId, or null
     * when there is none.
     */
    public static IVisit getLatest(long firmId) {
        String select = "location_id != " + firmId;

        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase database = dbManager.openDatabase();
        try {
            ReportFactory reportFactory = new ReportFactory();
            Cursor cursor = database.query("base_report",
                    new String[]{"report",
                            "id",
                            "status",
                            "type",
                            "questionary_spent_time"}, //Columns to return
                    select,        //Columns for the WHERE clause
                    null,        //Values for the WHERE clause
                    null,        //columns to group by
                    null,        //columns to filter by row groups
                    "last_modified DESC");    //sort order
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            IVisit visit = readVisitFromCursor(cursor, reportFactory);
            cursor.close();
            return visit;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Finds a report for one location on the calendar day of dateTime, taking the first row of
     * getWithSelect, that is the one with the newest last_modified.
     */
    public static IVisit getByLocalAndDate(long localPointId, DateTime dateTime) {
        // Subtracting the minute of day leaves seconds and millis in place: 14:30:15.500 has
        // minute of day 870, giving 00:00:15.500 of the same day.
        DateTime startOfDay = dateTime.minusMinutes(dateTime.getMinuteOfDay());
        long dateStartedAtNotNull = startOfDay.getMillis();
        // The window is a fixed 86400000 ms, that is 24 hours after the computed start.
        long dateStartedAtUpperLimit = dateStartedAtNotNull + 86400000L;

        // Drafts stay visible only while they started after this deadline, which can lie on the
        // previous day, e.g. 03:00 minus 12 living hours is 15:00 of the day before.
        long livingDeadline = dateTime.minusHours(FlavorUtils.getReportLivingHours()).getMillis();

        // AND binds tighter than OR, so a row matches when it started before the upper limit and
        // either started after the day start with status at least 100 or after the deadline, or
        // has status below 100 and started after the deadline.
        String select = "location_id = " + localPointId + " AND " +
                "started_at < " + dateStartedAtUpperLimit + " AND (" +
                "started_at > " + dateStartedAtNotNull + " AND ( status >= 100 OR started_at > " + livingDeadline + ") OR ( "
                + "status < 100 AND started_at > " + livingDeadline + "))";
        List<IVisit> all = getWithSelect(select);
        if (all != null && !all.isEmpty()) {
            return all.get(0);
        } else {
            return null;
        }
    }

    /**
     * A row matches on external_id, or on location when external_id is NULL, within the same day
     * window as getByLocalAndDate.
     */
    @Deprecated
    public static IVisit getByLocalOrExternalAndDate(long localPointId, String externalId, DateTime dateTime) {
        DateTime startOfDay = dateTime.minusMinutes(dateTime.getMinuteOfDay());
        long dateStartedAtNotNull = startOfDay.getMillis();
        long dateStartedAtUpperLimit = dateStartedAtNotNull + 86400000L;

        long livingDeadline = dateTime.minusHours(FlavorUtils.getReportLivingHours()).getMillis();

        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase database = dbManager.openDatabase();
        ReportFactory reportFactory = new ReportFactory();

        // String.valueOf turns a null externalId into the text "null" before escaping, so the
        // first branch then compares against that string.
        String select = "(external_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(externalId)) + " OR ("
                + "external_id IS NULL AND location_id = " + localPointId + ")"
                + ") AND " +
                "started_at < " + dateStartedAtUpperLimit + " AND (" +
                "started_at > " + dateStartedAtNotNull + " AND ( status >= 100 OR started_at > " + livingDeadline + ") OR ( "
                + "status < 100 AND started_at"
                + " > " + livingDeadline + "))";

        try {
            // With GROUP BY location_id and MAX(last_modified), SQLite takes the other columns
            // from the row that holds the maximum, so each location yields its latest row; groups
            // are then ordered by status ascending and the first one is read.
            Cursor cursor = database.query("base_report",
                    new String[]{"report",
                            "id",
                            "status",
                            "type",
                            "MAX(last_modified)",
                            "questionary_spent_time"}, //Columns to return
                    select,        //Columns for the WHERE clause
                    null,        //Values for the WHERE clause
                    "location_id",        //columns to group by
                    null,        //columns to filter by row groups
                    "status ASC");
            if (cursor.moveToFirst()) {
                return readVisitFromCursor(cursor, reportFactory);
            }
            cursor.close();
        } finally {
            dbManager.closeDatabase();
        }
        return null;
    }

    /**
     * @param setLastModified whether the last modified timestamp of the report is refreshed
     */
    public static void update(IVisit visit, boolean setLastModified) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        db.beginTransaction();
        try {
            // Columns absent from createContentValues, namely questionary_spent_time and current,
            // keep their stored values, and report_id too when the visit id is not positive.
            db.update("base_report", createContentValues(visit, setLastModified), "id=?", new String[]{String.valueOf(visit.getDatabaseId())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbManager.closeDatabase();
        }
    }

    public static void remove(IVisit visit) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            int count = 0;
            // A null database or visit leaves count at 0 and deletes nothing.
            if (db != null && visit != null) {
                count = db.delete("base_report",
                        "id=?", new String[]{String.valueOf(visit.getDatabaseId())});
            }
            Logger.debug(ReportDataBase.class, "removed rows: " + count);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Deletes rows with status below 100 that started more than REPORT_DELETE_DAYS days before
     * now, and returns how many were removed.
     */
    static int removeOldDrafts(DateTime now) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            final String condition = "status < 100"
                    + " AND started_at < " + now.minusDays(VisitConstants.REPORT_DELETE_DAYS).getMillis();
            int count = db.delete("base_report", condition, null);
            Logger.debug(ReportDataBase.class, "removed rows: " + count);
            return count;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Builds the row for both insert and update, so any column added here changes both.
     */
    private static ContentValues createContentValues(IVisit visit, boolean setLastModified) {
        ContentValues cv = new ContentValues();
        cv.put("location_id", visit.getTradePointId());
        cv.put("external_id", visit.getExternalId());
        cv.put("status", visit.getStatus());
        // The report column holds the visit serialized with App.gson() and then encrypted by the
        // app data cipher; readVisitFromCursor reverses both steps.
        cv.put("report", App.getInstance().getDataCipher().encrypt(visit.toGson(App.gson())));
        cv.put("started_at", visit.getVisitTimeInfo().getStarted().getMillis());
        cv.put("type", visit.getType());
        // report_id is written only for a positive id, so an insert with id 0 leaves it NULL, and
        // such a row matches no photo in the join of ReportPhotoDataBase.
        if (visit.getId() > 0) {
            cv.put("report_id", visit.getId());
        }
        if (setLastModified) {
            cv.put("last_modified", DateTimeSynchronizer.now().getMillis());
        }
        return cv;
    }

    /**
     * Wipes all reports by dropping and recreating the table; the connection is closed without a
     * finally block.
     */
    public static void drop() {
        DbManager db = DbManager.getInstance();
        dropAllData(db.openDatabase());
        db.closeDatabase();
    }

    /**
     * The schema here must keep the columns that createContentValues, the readers and the
     * questionary tracking use, since the table is recreated from it.
     */
    private static void dropAllData(SQLiteDatabase db) {
        db.execSQL("drop table if exists base_report");
        db.execSQL("create table if not exists base_report("
                + "id integer primary key autoincrement, "
                + "report_id long, "
                + "location_id long not null, "
                + "type text not null, "
                + "status integer not null, "
                + "started_at long not null, "
                + "last_modified long not null, "
                + "report text not null, "
                + "external_id text, "
                + "current boolean not null default 0, "
                + "questionary_spent_time text)");
    }

    /**
     * Selects status from 120 through 129.
     */
    public static List<IVisit> getWithUndeliveredPhotos() {
        String condition = "status >= 120 AND status < 130";
        return getWithSelect(condition);
    }

    public static List<IVisit> getWithSentErrors() {
        String condition = "status == 200";
        return getWithSelect(condition);
    }

    /**
     * Selects status above 120 except 200, so status 120 itself is excluded.
     */
    public static List<IVisit> getDeliveredBodies() {
        String condition = "status > 120 AND status != 200";
        return getWithSelect(condition);
    }

    /**
     * Selects status below 20 that started within the last getReportLivingHours hours before now.
     */
    public static List<IVisit> getDrafts(DateTime now) {
        long minusDays = now.minusHours(FlavorUtils.getReportLivingHours()).getMillis();
        String condition = "status < 20 AND "
                + "started_at > " + minusDays;
        return getWithSelect(condition);
    }

    /**
     * Counts rows with status 100 through 129 whose type starts with none of the three prefixes
     * listed; only the id column is fetched because just the row count is used.
     */
    public static int getVisitsToUploadCount() {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            String WHERE = "type NOT LIKE 'PEPSI-W%'"
                    + " AND type NOT LIKE 'PEPSI-M%'"
                    + " AND type NOT LIKE 'PEPSI-P%'"
                    + " AND status >= 100"
                    + " AND status < 130";
            Cursor cursor = db.query("base_report",
                    new String[]{"id"}, WHERE, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Same count as the overload without arguments, limited to reports started within the last
     * days days of the synchronized clock.
     */
    public static int getVisitsToUploadCount(int days) {
        String WHERE = "type NOT LIKE 'PEPSI-W%'"
                + " AND type NOT LIKE 'PEPSI-M%'"
                + " AND type NOT LIKE 'PEPSI-P%'"
                + " AND status >= 100"
                + " AND status < 130"
                + " AND started_at > " + DateTimeSynchronizer.now().minusDays(days).getMillis();
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            Cursor cursor = db.query("base_report",
                    new String[]{"id"}, WHERE, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Counts only status 100, excluding the same three type prefixes and limited to the last days
     * days.
     */
    public static int getUndeliveredCount(int days) {
        String WHERE = "type NOT LIKE 'PEPSI-W%'"
                + " AND type NOT LIKE 'PEPSI-M%'"
                + " AND type NOT LIKE 'PEPSI-P%'"
                + " AND status == 100"
                + " AND started_at > " + DateTimeSynchronizer.now().minusDays(days).getMillis();

        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            Cursor cursor = db.query("base_report",
                    new String[]{"id"}, WHERE, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * REPORT_ONLY_BODIES selects only status 100. Any other value selects statuses 100 to 129.
     */
    public static List<IVisit> getUndelivered(int reportType) {
        String condition;
        if (reportType == IRepository.REPORT_ONLY_BODIES) {
            condition = "status == 100";
        } else {
            condition = "status >= 100 AND status < 130";
        }
        return getWithSelect(condition);
    }

    /**
     * Default order is newest last_modified first, which getByLocalAndDate and isSaved rely on
     * when they read the first element.
     */
    static List<IVisit> getWithSelect(String select) {
        return getWithSelect(select, "last_modified DESC");
    }

    /**
     * Never returns null: an empty list comes back when nothing matches, and rows whose report
     * cannot be restored are left out.
     */
    private static List<IVisit> getWithSelect(String select, String orderBy) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase database = dbManager.openDatabase();
        List<IVisit> result = new ArrayList<>();
        ReportFactory reportFactory = new ReportFactory();
        try {
            Cursor cursor = database.query("base_report",
                    new String[]{
                            "report",
                            "id",
                            "status",
                            "type",
                            "questionary_spent_time"
                    }, //Columns to return
                    select,        //Columns for the WHERE clause
                    null,          //Values for the WHERE clause
                    null,          //columns to group by
                    null,          //columns to filter by row groups
                    orderBy);    //sort order
            if (cursor.moveToFirst()) {
                do {
                    IVisit visit = readVisitFromCursor(cursor, reportFactory);
                    if (visit != null) {
                        result.add(visit);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * Statuses 100, 120, 200 and 130 sort in that order and by newest last_modified within each;
     * any other status of 100 or more gets NULL from the CASE, which SQLite sorts before 1.
     */
    public static List<IVisit> getFinished() {
        String WHERE = "status >= 100";
        String orderBy = "(case status when 100 then 1 "
                + " when 120 then 2 "
                + " when 200 then 3 "
                + " when 130 then 4 "
                + " end), last_modified DESC";
        return getWithSelect(WHERE, orderBy);
    }

    /**
     * Same day window and draft deadline as getByLocalAndDate, over all locations.
     */
    static List<IVisit> getRecentList(DateTime referenceDate) {
        // Removing hours and minutes keeps seconds and millis: 09:05:42 becomes 00:00:42.
        DateTime startOfDay = referenceDate.minusHours(referenceDate.getHourOfDay()).minusMinutes(referenceDate.getMinuteOfHour());
        long dateStartedAtNotNull = startOfDay.getMillis();
        long dateStartedAtUpperLimit = dateStartedAtNotNull + 86400000L;

        long phantomDraftDeadline = referenceDate.minusHours(FlavorUtils.getReportLivingHours()).getMillis();
        String WHERE = "started_at < " + dateStartedAtUpperLimit + " AND (" +
                "started_at > " + dateStartedAtNotNull + " AND ( status >= 100 OR started_at > " + phantomDraftDeadline + ") OR ( "
                + "status < 100 AND started_at"
                + " > " + phantomDraftDeadline + "))";
        return getWithSelect(WHERE);
    }

    /**
     * Lists the rows that removeOldDrafts would delete for the same now, using the identical
     * condition.
     */
    static List<IVisit> getOldDraftVisits(DateTime now) {
        long lstDay = now.minusDays(VisitConstants.REPORT_DELETE_DAYS).getMillis();
        String WHERE = "status < 100 AND " +
                "started_at < " + lstDay;
        return getWithSelect(WHERE);
    }

    /**
     * Returns null when the row is missing or its questionary_spent_time column is NULL.
     */
    public static IQuestionarySpentTime getQuestionarySpentTime(IVisit visit) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();

        try {
            return findQuestionarySpentTime(db, visit);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Runs in one transaction so stopping other rows and starting this one commit together.
     */
    public static void trackQuestionaryTime(IVisit visit, int questionaryIndex, TimeProvider time) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();

        db.beginTransaction();
        try {
            // Other rows are stopped first, so tracking ends elsewhere even when this visit turns
            // out not to be a draft.
            stopQuestionaryTimeTrackingExceptVisit(db, visit, time);

            // A missing row reads as status 0 through getVisitStatus; for a status other than the
            // two draft constants the stops are committed and nothing is started.
            if (!isDraftVisit(getVisitStatus(db, visit))) {
                db.setTransactionSuccessful();
                return;
            }

            // A stored record resumes tracking for questionaryIndex; without one, a new record is
            // created from the visit.
            QuestionarySpentTime questionarySpentTime = findQuestionarySpentTime(db, visit);
            if (questionarySpentTime != null) {
                questionarySpentTime.startTracking(questionaryIndex, time);
            } else {
                questionarySpentTime = QuestionarySpentTime.createByVisit(visit, questionaryIndex, time);
            }

            // Writing current as true marks this row, so the next call of
            // stopQuestionaryTimeTrackingExceptVisit will find and stop it.
            writeQuestionarySpentTime(db, visit.getDatabaseId(), questionarySpentTime, true);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            dbManager.closeDatabase();
        }
    }

    public static void stopQuestionaryTimeTracking(TimeProvider time) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();

        db.beginTransaction();
        try {
            // Passing null as the visit makes every flagged row stop, since no id can match.
            stopQuestionaryTimeTrackingExceptVisit(db, null, time);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            dbManager.closeDatabase();
        }
    }

    /**
     * Expects a cursor with the columns id, status, report, type and questionary_spent_time;
     * returns null when ReportFactory cannot restore the decrypted text, and only a restored visit
     * gets its questionary time attached.
     */
    private static IVisit readVisitFromCursor(Cursor cursor, ReportFactory reportFactory) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String decryptedText = App.getInstance().getDataCipher().decrypt(cursor.getString(cursor.getColumnIndex("report")));
        IVisit visit = reportFactory.restoreReport(decryptedText, id,
                cursor.getString(cursor.getColumnIndex("type")),
                status);
        if (visit != null) {
            visit.setQuestionarySpentTime(readQuestionarySpentTimeFromCursor(cursor));
        }
        return visit;
    }

    private static int getVisitStatus(SQLiteDatabase db, IVisit visit) {
        Cursor cursor = db.query("base_report",
                new String[]{"status"},
                "id=?",
                new String[]{String.valueOf(visit.getDatabaseId())},
                null, null, null);

        // Stays 0 when no row has this id.
        int status = 0;
        if (cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex("status"));
        }
        cursor.close();
        return status;
    }

    private static QuestionarySpentTime findQuestionarySpentTime(SQLiteDatabase db, IVisit visit) {
        Cursor cursor = db.query("base_report",
                new String[]{"questionary_spent_time"},
                "id=?",
                new String[]{String.valueOf(visit.getDatabaseId())},
                null, null, null);

        QuestionarySpentTime questionarySpentTime = null;
        if (cursor.moveToFirst()) {
            questionarySpentTime = readQuestionarySpentTimeFromCursor(cursor);
        }

        cursor.close();
        return questionarySpentTime;
    }

    /**
     * Visits only rows with current set to 1; each row except the one for visit gets stopTracking
     * at the given time and is written back with current cleared.
     */
    private static void stopQuestionaryTimeTrackingExceptVisit(SQLiteDatabase db, IVisit visit, TimeProvider time) {
        Cursor cursor = db.query("base_report",
                new String[]{"id", "questionary_spent_time"},
                "current=1",
                null,
                null, null, null);

        while (cursor.moveToNext()) {
            QuestionarySpentTime questionarySpentTime = readQuestionarySpentTimeFromCursor(cursor);

            long surveyId = cursor.getLong(cursor.getColumnIndex("id"));
            // A null visit matches no row, so every flagged row is stopped.
            boolean currentSurveySelected = visit != null && surveyId == visit.getDatabaseId();

            if (!currentSurveySelected) {
                questionarySpentTime.stopTracking(time);
                writeQuestionarySpentTime(db, surveyId, questionarySpentTime, false);
            }
        }

        cursor.close();
    }

    private static QuestionarySpentTime readQuestionarySpentTimeFromCursor(Cursor cursor) {
        return questionarySpentTimeFromJson(cursor.getString(cursor.getColumnIndex("questionary_spent_time")));
    }

    /**
     * Overwrites only the current flag and the JSON of the spent time, leaving the report columns
     * untouched.
     */
    private static void writeQuestionarySpentTime(SQLiteDatabase db, long surveyId,
                                                  QuestionarySpentTime questionarySpentTime, boolean current) {
        ContentValues cv = new ContentValues();
        // Stored as 1 or 0 so the query current=1 in stopQuestionaryTimeTrackingExceptVisit
        // matches it.
        cv.put("current", current ? 1 : 0);
        cv.put("questionary_spent_time", questionarySpentTimeToJson(questionarySpentTime));

        db.update("base_report", cv,
                "id=?",
                new String[]{String.valueOf(surveyId)});
    }

    private static QuestionarySpentTime questionarySpentTimeFromJson(String json) {
        return App.gson().fromJson(json, QuestionarySpentTime.class);
    }

    private static String questionarySpentTimeToJson(QuestionarySpentTime questionarySpentTime) {
        return App.gson().toJson(questionarySpentTime);
    }

    /**
     * Only the two draft constants count; every other status is treated as finished and is never
     * tracked.
     */
    private static boolean isDraftVisit(int status) {
        return status == VisitConstants.DRAFT || status == VisitConstants.DRAFT_AFTER_PAUSED;
    }
}
