/*
 * Caches one VisitInfo per location in visit_info_cache as plain Gson JSON; unlike schemas, it is
 * not passed through the data cipher. Each row also stores an external id, a last-modified time
 * taken from the synchronized clock, and the visit version. Reads match the version exactly, so
 * entries written under another version are skipped. Each method that opens a connection through
 * DbManager releases it in a finally block.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.models.VisitInfo;

public class VisitInfoDatabase {


    public static boolean addInfo(long locationId, String externalId, VisitInfo info, int visitVersion) {
        // A location of 0, or a null or empty external id, is refused before the database is
        // opened; external_id is a not-null column.
        if (locationId == 0 || Strings.isNullOrEmpty(externalId)) {
            return false;
        }
        DbManager manager = DbManager.getInstance();
        SQLiteDatabase req = manager.openDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("location_id", locationId);
            cv.put("external_id", externalId);
            String data = App.gson().toJson(info);
            cv.put("body", data);
            cv.put("last_modified", DateTimeSynchronizer.now().getMillis());
            // getInfo and getInfoList filter on this version tag.
            cv.put("version", visitVersion);
            // insert returns -1 on failure. The finally block still closes the connection after
            // this return.
            long result = req.insert("visit_info_cache", null, cv);
            return (result != -1);
        } finally {
            manager.closeDatabase();
        }
    }


    public static VisitInfo getInfo(long locationId, int currentVisitVersion) {
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        VisitInfo answer;
        try {
            // The selection is built by concatenating the numbers. The first matching row is
            // parsed; if none matches, the result is null.
            Cursor cursor = realDb.query("visit_info_cache", null, "location_id == " + locationId
                    + " AND version == " + currentVisitVersion, null, null, null, null);
            if (cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("body"));
                answer = App.gson().fromJson(data, VisitInfo.class);
            } else {
                answer = null;
            }
            cursor.close();
        } finally {
            db.closeDatabase();
        }
        return answer;
    }

    /**
     * Returns every entry for the given version, keyed by location id read as an int. When rows
     * share a key, the last one read is kept.
     */
    public static SparseArray<VisitInfo> getInfoList(int currentVisitVersion) {
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        SparseArray<VisitInfo> answer = new SparseArray<>();
        try {
            Cursor cursor = realDb.query("visit_info_cache", null,
                    "version == " + currentVisitVersion, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    int locationId = cursor.getInt(cursor.getColumnIndex("location_id"));
                    String data = cursor.getString(cursor.getColumnIndex("body"));
                    answer.put(locationId, App.gson().fromJson(data, VisitInfo.class));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            db.closeDatabase();
        }
        return answer;
    }

    static void drop() {
        DbManager manager = DbManager.getInstance();
        SQLiteDatabase db = manager.openDatabase();
        try {
            // Removes every cached entry but keeps the table.
            db.delete("visit_info_cache", null, null);
        } finally {
            manager.closeDatabase();
        }
    }
}
