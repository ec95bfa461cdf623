/*
 * Static helpers over the planograms table, which stores an id, url, note and last_modified time
 * for each PlanogramImage. Every method pairs a DbManager openDatabase with exactly one
 * closeDatabase. addPlanogram writes one image, getPlanogramsIds lists the stored ids,
 * getPlanograms rebuilds PlanogramImage objects for chosen ids, and drop clears the table.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.models.PlanogramImage;

public class PlanogramImagesDataBase {

    /**
     * Uses a plain insert and returns false when SQLite reports -1. url comes from getUrl(), while
     * id and note are read straight from the fields.
     */
    public static boolean addPlanogram(@NonNull PlanogramImage planogramImage) {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        try {
            ContentValues cv = new ContentValues();

            cv.put("id", planogramImage.id);
            cv.put("url", planogramImage.getUrl());
            cv.put("note", planogramImage.note);
            cv.put("last_modified", DateTimeSynchronizer.now().getMillis());

            long rowID = db.insert("planograms", null, cv);
            return rowID != -1;
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Returns the set of all stored ids, and an empty table gives an empty set. The column index
     * is looked up only after moveToFirst finds a row.
     */
    public static Set<Integer> getPlanogramsIds() {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        Set<Integer> ids = new HashSet<>();
        try {
            Cursor cursor = db.query("planograms", new String[]{
                    "id"}, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                int id = cursor.getColumnIndex("id");
                do {
                    ids.add(cursor.getInt(id));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return ids;
    }

    /**
     * Returns images keyed by id for the requested ids, leaving out any id with no row.
     * planogramIds must be non-null.
     */
    static SparseArray<PlanogramImage> getPlanograms(List<Integer> planogramIds) {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        SparseArray<PlanogramImage> planograms = new SparseArray<>();
        // This return comes after openDatabase but before the try, so the database is closed
        // here before returning.
        if (planogramIds.isEmpty()) {
            helper.closeDatabase();
            return planograms;
        }
        // Builds an OR-chained WHERE clause from integer literals, so [5] gives "id == 5" and [5,
        // 8] gives "id == 5 OR id == 8".
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("id").append(" == ").append(planogramIds.get(0));
        for (int i = 1; i < planogramIds.size(); i++) {
            queryBuilder.append(" OR ").append("id").append(" == ").append(planogramIds.get(i));
        }
        try {
            Cursor cursor = db.query("planograms", new String[]{
                    "id",
                    "url",
                    "note"}, queryBuilder.toString(), null, null, null, null);
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("id");
                int urlIndex = cursor.getColumnIndex("url");
                int noteIndex = cursor.getColumnIndex("note");
                do {
                    int id = cursor.getInt(idIndex);
                    // Each image is rebuilt from its id, url and note columns; last_modified is
                    // not read back.
                    planograms.put(id, new PlanogramImage(id, cursor.getString(urlIndex), cursor.getString(noteIndex)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return planograms;
    }

    /**
     * Removes every stored planogram row.
     */
    public static void drop() {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        try {
            db.delete("planograms", null, null);
        } finally {
            helper.closeDatabase();
        }
    }
}
