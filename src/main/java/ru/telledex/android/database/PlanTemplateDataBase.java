/*
 * Static helpers over the plan_templates table, where each template is stored as Gson JSON in body
 * together with a version string and a last_modified time from DateTimeSynchronizer. Every method
 * gets the database from the DbManager singleton and calls closeDatabase once, either in a finally
 * block or just before the early return. getPlanTemplateIds reads id-to-version pairs,
 * getPlanTemplates and getPlanTemplate deserialize bodies, addPlanTemplate inserts a row, and drop
 * empties the table.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.models.json.visit.PlanTemplatesJson;

public class PlanTemplateDataBase {

    /**
     * Maps each stored template id to its version string, and an empty table gives an empty array.
     * Because SparseArray.put overwrites, a repeated id keeps the last row read.
     */
    public static SparseArray<String> getPlanTemplateIds() {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        SparseArray<String> ids = new SparseArray<>();
        try {
            Cursor cursor = db.query("plan_templates", new String[]{
                    "id",
                    "version"}, null, null, null, null, null);
            // The column positions are looked up once, before iterating, and reused for every row.
            int id = cursor.getColumnIndex("id");
            int version = cursor.getColumnIndex("version");

            if (cursor.moveToFirst()) {
                do {
                    int templateId = cursor.getInt(id);
                    String version1 = cursor.getString(version);
                    ids.put(templateId, version1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return ids;
    }

    /**
     * Returns the parsed templates for the requested ids, keyed by id; requested ids with no row
     * are simply absent. templateIds must be non-null, since isEmpty is called on it directly.
     */
    public static SparseArray<PlanTemplatesJson.PlanTemplate> getPlanTemplates(List<Integer> templateIds) {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        SparseArray<PlanTemplatesJson.PlanTemplate> templates = new SparseArray<>();
        // This early return comes after openDatabase and before the try, so the database is closed
        // here before returning.
        if (templateIds.isEmpty()) {
            helper.closeDatabase();
            return templates;
        }
        // Writes the ids as integer literals into the WHERE clause: for example, [3, 7] gives "id
        // == 3 OR id == 7", and a single id gives no OR.
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("id").append(" == ").append(templateIds.get(0));
        for (int i = 1; i < templateIds.size(); i++) {
            queryBuilder.append(" OR ").append("id").append(" == ").append(templateIds.get(i));
        }
        try {
            Cursor cursor = db.query("plan_templates", new String[]{
                    "id",
                    "body"}, queryBuilder.toString(), null, null, null, null);

            int idColumnIndex = cursor.getColumnIndex("id");
            int bodyColumnIndex = cursor.getColumnIndex("body");

            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(idColumnIndex);
                    String templateJson = cursor.getString(bodyColumnIndex);
                    // Each body is parsed into a PlanTemplate, and a later row with the same id
                    // overwrites an earlier one in the array.
                    templates.put(id, App.gson().fromJson(templateJson, PlanTemplatesJson.PlanTemplate.class));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return templates;
    }

    /**
     * Returns the parsed template for one id, or null when no row matches; only the body column is
     * fetched.
     */
    static PlanTemplatesJson.PlanTemplate getPlanTemplate(int templateId) {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        try {
            Cursor cursor = db.query("plan_templates", new String[]{

                    "body"}, "id" + " == " + templateId, null, null, null, null);

            int bodyColumnIndex = cursor.getColumnIndex("body");
            if (cursor.moveToFirst()) {
                String json = cursor.getString(bodyColumnIndex);
                // On the found path the cursor is closed before returning, while the finally block
                // still releases the database.
                cursor.close();
                return App.gson().fromJson(json, PlanTemplatesJson.PlanTemplate.class);
            }
            cursor.close();
        } finally {
            helper.closeDatabase();
        }
        return null;
    }

    /**
     * Uses a plain insert with no conflict strategy, and returns true only when SQLite gives a row
     * id other than -1.
     */
    public static boolean addPlanTemplate(int id, String version, @NonNull PlanTemplatesJson.PlanTemplate template) {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        try {
            ContentValues cv = new ContentValues();

            cv.put("id", id);
            cv.put("body", App.gson().toJson(template));
            cv.put("version", version);
            // Stored in milliseconds, taken from DateTimeSynchronizer.now() rather than the device
            // clock directly.
            cv.put("last_modified", DateTimeSynchronizer.now().getMillis());

            long rowID = db.insert("plan_templates", null, cv);
            return rowID != -1;
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Deletes every row but keeps the table itself.
     */
    public static void drop() {
        DbManager helper = DbManager.getInstance();
        SQLiteDatabase db = helper.openDatabase();
        try {
            db.delete("plan_templates", null, null);
        } finally {
            helper.closeDatabase();
        }
    }
}
