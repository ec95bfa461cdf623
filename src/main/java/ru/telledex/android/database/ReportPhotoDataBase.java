/*
 * Stores report photos in the SQLite table base_photos, one row per photo holding its Gson JSON
 * plus report_id and status columns. Reads rebuild each photo from the JSON and then overwrite its
 * id, report id and status from the columns, so those columns win over what the JSON holds. The
 * report-linked queries join base_photos.report_id to base_report.report_id, return only photos
 * whose report row has status 120, and keep only photos whose file still exists on disk. Each
 * method borrows the shared DbManager connection and returns it in a finally block, except drop.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.report.BaseReportPhoto;

public class ReportPhotoDataBase {
    public static final Class<ReportPhotoDataBase> TAG = ReportPhotoDataBase.class;

    /**
     * Looks up by primary key and returns null when no row has that id.
     */
    public static BaseReportPhoto getPhoto(long id) {
        String selection = "id = " + id;
        List<BaseReportPhoto> photos = getPhotosWithSelect(selection);
        BaseReportPhoto photo;
        if (!photos.isEmpty()) {
            photo = photos.get(0);
        } else {
            photo = null;
        }
        return photo;
    }

    /**
     * A null select returns every row, in no set order.
     */
    private static List<BaseReportPhoto> getPhotosWithSelect(String select) {
        List<BaseReportPhoto> result = new ArrayList<>();
        DbManager dbManager = DbManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.openDatabase();
            Cursor cursor = db.query("base_photos",
                    new String[]{"photo",
                            "id",
                            "status",
                            "report_id"}, //Columns to return
                    select,        //Columns for the WHERE clause
                    null,        //Values for the WHERE clause
                    null,        //columns to group by
                    null,        //columns to filter by row groups
                    null);    //sort order
            if (cursor.moveToFirst()) {
                do {
                    // The JSON is parsed first and the column values are then set on the result,
                    // so an id or status stored inside the JSON is replaced.
                    BaseReportPhoto photo = App.gson().fromJson(cursor.getString(cursor.getColumnIndex("photo")), BaseReportPhoto.class);
                    photo.setPhotoId(cursor.getInt(cursor.getColumnIndex("id")));
                    photo.setReportId(cursor.getInt(cursor.getColumnIndex("report_id")));
                    photo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    result.add(photo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    /**
     * Photos whose report row has status 120, in any photo status, as long as their file exists.
     */
    public static List<BaseReportPhoto> getUndeliveredOrSendingPhotos() {
        return getPhotosForReportsWithSelect(getPhotoSelectStatement());
    }

    /**
     * The extra conditions are appended after the WHERE clause of getPhotoSelectStatement,
     * narrowing it to photo status 0 and one report_id, which is the report_id column of
     * base_report, not its row id.
     */
    public static List<BaseReportPhoto> getUndeliveredPhotosByReportId(long reportId) {
        String sql = getPhotoSelectStatement() + " and photo.status == 0"
                + " and report.report_id == " + reportId;
        return getPhotosForReportsWithSelect(sql);
    }

    public static List<BaseReportPhoto> getPhotosByReportId(long reportId) {
        String sql = getPhotoSelectStatement()
                + " and report.report_id == " + reportId;
        return getPhotosForReportsWithSelect(sql);
    }

    /**
     * Runs the full SQL as given, so the statement must return columns named id, photo, status and
     * report_id.
     */
    private static List<BaseReportPhoto> getPhotosForReportsWithSelect(String sql) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        ArrayList<BaseReportPhoto> fullPhotos = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    BaseReportPhoto photo = App.gson().fromJson(cursor.getString(cursor.getColumnIndex("photo")), BaseReportPhoto.class);
                    photo.setPhotoId(cursor.getInt(cursor.getColumnIndex("id")));
                    photo.setReportId(cursor.getInt(cursor.getColumnIndex("report_id")));
                    photo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    String path = photo.getPath();
                    // only photos whose file is still on disk
                    if (path != null && new File(path).exists()) {
                        fullPhotos.add(photo);
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            dbManager.closeDatabase();
        }
        return fullPhotos;
    }

    /**
     * A photo with a null or empty path is not stored and -1 is returned; otherwise the result is
     * the new row id, or -1 when the insert fails.
     */
    public static long addPhoto(BaseReportPhoto photo) {
        if (Strings.isNullOrEmpty(photo.getPath())) {
            return -1;
        }

        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        long result = -1;
        try {
            result = db.insert("base_photos", null, getPhotoContentValues(photo));
        } finally {
            dbManager.closeDatabase();
        }
        return result;
    }

    public static void updatePhoto(BaseReportPhoto photo) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        Logger.info(TAG, "update photo " + photo.toString());
        try {
            // Matches on the photo id, so a photo never inserted, or read without its id, updates
            // no row and only logs a warning.
            int affected = db.update("base_photos", getPhotoContentValues(photo), "id=?", new String[]{String.valueOf(photo.getPhotoId())});
            if (affected < 1) {
                Logger.warn(TAG, "failed to update photo");
            }
        } finally {
            dbManager.closeDatabase();
        }
    }

    public static void removePhoto(BaseReportPhoto photo) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        Logger.info(TAG, "delete photo " + photo.toString());
        try {
            // The id is concatenated into the condition; deleting nothing is only logged as an
            // error.
            int result = db.delete("base_photos", "id = " + photo.getPhotoId(), null);
            if (result < 1) {
                Logger.error(TAG, "can't remove photo from database");
            }
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Deletes every photo row whose report_id column equals reportId and logs the count.
     */
    public static void removePhotoByReportId(int reportId) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        Logger.info(TAG, "delete photo by reportId " + reportId);
        try {
            int result = db.delete("base_photos", "report_id = " + reportId, null);
            Logger.info(TAG, "removed " + result + " photos");
        } finally {
            dbManager.closeDatabase();
        }
    }

    public static void removeAll() {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            int affected = db.delete("base_photos", null, null);
            Logger.info(TAG, "removed all photos: " + affected + " items");
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * The id column is not written, so inserts get a new autoincrement id and updates keep the
     * existing one.
     */
    private static ContentValues getPhotoContentValues(BaseReportPhoto photo) {
        ContentValues cv = new ContentValues();
        cv.put("report_id", photo.getReportId());
        cv.put("photo", App.gson().toJson(photo));
        cv.put("status", photo.getStatus());
        return cv;
    }

    static List<BaseReportPhoto> getAllPhotosInternal() {
        return getPhotosWithSelect(null);
    }

    /**
     * Drops and recreates an empty base_photos table; the connection is closed without a finally
     * block.
     */
    public static void drop() {
        DbManager db = DbManager.getInstance();
        dropAllData(db.openDatabase());
        db.closeDatabase();
    }

    private static void dropAllData(SQLiteDatabase db) {
        db.execSQL("drop table if exists base_photos");
        db.execSQL("create table if not exists base_photos("
                + "id integer primary key autoincrement, "
                + "report_id long not null, "
                + "photo text not null, "
                + "status integer)");
    }

    /**
     * Sets status 0 on every photo row, which makes all of them match
     * getUndeliveredPhotosByReportId again.
     */
    public static void resetSendingStatus() {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        Logger.info(TAG, "reset status for all photos");
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        try {
            if (db != null) {
                int result = db.update("base_photos", cv, null, null);
                Logger.debug(TAG, "reset result: " + result);
            }
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Ends with a WHERE clause so callers can append further conditions starting with and.
     */
    private static String getPhotoSelectStatement() {
        return "select photo.id, photo.photo, photo.status, photo.report_id from base_photos photo  inner join base_report report on photo.report_id == report.report_id where report.status == 120";
    }
}
