/*
 * Stores ReportAnswersJson objects as Gson JSON in the report_answers table, each tagged with the
 * report id, location id and questionary id. addReportAnswers checks its input and then upserts a
 * row; getReportAnswers loads chosen ids into a LongSparseArray; getReportsIds lists the stored
 * ids; drop clears the table. Every database access pairs openDatabase with closeDatabase through
 * the DbManager singleton.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;

import java.util.HashSet;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.models.json.visit.ReportAnswersJson;

public class ReportAnswersDataBase {

    /**
     * Writes only when the JSON is non-null and reportId, questionaryId and locationId are all
     * nonzero; otherwise it returns false without opening the database. For example, reportId 0
     * returns false at once.
     */
    public static boolean addReportAnswers(long locationId, ReportAnswersJson reportAnswersJson) {
        if (reportAnswersJson != null && reportAnswersJson.reportId != 0 && reportAnswersJson.questionaryId != 0 && locationId != 0) {
            DbManager helper = DbManager.getInstance();
            SQLiteDatabase db = helper.openDatabase();
            try {
                ContentValues cv = new ContentValues();

                cv.put("id", reportAnswersJson.reportId);
                cv.put("location_id", locationId);
                cv.put("questionary_id", reportAnswersJson.questionaryId);
                cv.put("body", App.gson().toJson(reportAnswersJson));
                // On a constraint conflict, such as an existing row with the same key, the old row
                // is replaced instead of the insert failing, so answers can be saved again.
                long rowID = db.insertWithOnConflict("report_answers", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                return rowID != -1;
            } finally {
                helper.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Returns the parsed answers keyed by report id, and ids with no row are absent. ids must be
     * non-null.
     */
    static LongSparseArray<ReportAnswersJson> getReportAnswers(List<Long> ids) {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        LongSparseArray<ReportAnswersJson> reports = new LongSparseArray<>();
        // Returns before the try, after openDatabase, so closeDatabase is called here for an empty
        // id list.
        if (ids.isEmpty()) {
            helper.closeDatabase();
            return reports;
        }
        StringBuilder queryBuilder = new StringBuilder();
        // The OR chain is wrapped in parentheses: [4, 9] gives "(id == 4 OR id == 9)".
        queryBuilder.append("(").append("id").append(" == ").append(ids.get(0));
        for (int i = 1; i < ids.size(); i++) {
            queryBuilder.append(" OR ").append("id").append(" == ").append(ids.get(i));
        }
        queryBuilder.append(")");
        try {
            // A null column list selects every column, but only body and id are read from each
            // row.
            Cursor cursor = db.query("report_answers", null, queryBuilder.toString(), null, null, null, null);
            if (cursor.moveToFirst()) {
                int bodyColumnIndex = cursor.getColumnIndex("body");
                int idColumnIndex = cursor.getColumnIndex("id");
                do {
                    String json = cursor.getString(bodyColumnIndex);
                    reports.put(cursor.getLong(idColumnIndex), App.gson().fromJson(json, ReportAnswersJson.class));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return reports;
    }

    /**
     * Collects every stored report id, and an empty table gives an empty set.
     */
    static HashSet<Long> getReportsIds() {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        HashSet<Long> ids = new HashSet<>();
        try {
            Cursor cursor = db.query("report_answers", new String[]{
                    "id"}, null, null, null, null, null);
            int idColumnIndex = cursor.getColumnIndex("id");
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getLong(idColumnIndex));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return ids;
    }

    /**
     * Deletes all report answer rows and keeps the table.
     */
    public static void drop() {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        try {
            db.delete("report_answers", null, null);
        } finally {
            helper.closeDatabase();
        }
    }
}
