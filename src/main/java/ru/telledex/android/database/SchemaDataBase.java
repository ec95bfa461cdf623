/*
 * Keeps questionary schemas in the schema table as Gson JSON encrypted with the app's data cipher,
 * one row per id, tagged with the version they were saved under. Writes serialize and then
 * encrypt; reads decrypt and then parse. Every read filters on version, so a schema saved under
 * another version is invisible to it. Each method that opens a connection through DbManager hands
 * it back with closeDatabase, either in a finally block or, for an empty id list, just before
 * returning early.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;

import ru.telledex.android.App;
import ru.telledex.android.models.json.visit.QuestionariesJson;

public class SchemaDataBase {


    /**
     * Returns the first row matching both id and version, decrypted and parsed, or null when no
     * row matches.
     */
    static QuestionariesJson.QuestionaryJson getSchema(int schemaId, int visitVersion) {
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        QuestionariesJson.QuestionaryJson answer;
        try {
            Cursor cursor = realDb.query("schema", null,
                    "id == ? AND version == ?",
                    new String[]{String.valueOf(schemaId), String.valueOf(visitVersion)},
                    null, null, null);
            if (cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndex("body"));
                json = App.getInstance().getDataCipher().decrypt(json);
                answer = App.gson().fromJson(json, QuestionariesJson.QuestionaryJson.class);
            } else {
                answer = null;
            }
            cursor.close();
        } finally {
            db.closeDatabase();
        }
        return answer;
    }

    static SparseArray<QuestionariesJson.QuestionaryJson> getSchemas(List<Integer> schemaIds, int visitVersion) {
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        SparseArray<QuestionariesJson.QuestionaryJson> answer = new SparseArray<>();
        // The query builder below reads schemaIds.get(0), so an empty list has to return here,
        // after closing the connection that was already opened.
        if (schemaIds.isEmpty()) {
            db.closeDatabase();
            return answer;
        }
        StringBuilder query = new StringBuilder();
        // Builds the selection by hand: ids [3, 7] with version 9 give "(id == 3 OR id == 7) AND
        // version == 9". The parentheses matter because AND binds tighter than OR; without them
        // the version filter would apply only to the last id.
        query.append("(").append("id").append(" == ").append(schemaIds.get(0));
        for (int i = 1; i < schemaIds.size(); i++) {
            query.append(" OR ").append("id").append(" == ").append(schemaIds.get(i));
        }
        query.append(") AND ").append("version").append(" == ").append(visitVersion);
        try {
            Cursor cursor = realDb.query("schema", null, query.toString(), null, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("body");
                int idIndex = cursor.getColumnIndex("id");
                // Ids with no matching row are simply absent from the result, and an id repeated
                // in the input still yields one entry.
                do {
                    String encrypted = cursor.getString(columnIndex);
                    String json = App.getInstance().getDataCipher().decrypt(encrypted);
                    answer.put(cursor.getInt(idIndex), App.gson().fromJson(json, QuestionariesJson.QuestionaryJson.class));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            db.closeDatabase();
        }
        return answer;
    }

    public static HashSet<Integer> getSchemasIds(int visitVersion) {
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        HashSet<Integer> answer = new HashSet<>();
        try {
            // Only id and version are fetched, because listing ids needs no bodies.
            Cursor cursor = realDb
                    .query("schema", new String[]{"id",
                                    "version"},
                            "version == " + visitVersion, null, null, null, null);
            int index = cursor.getColumnIndex("id");
            if (cursor.moveToFirst()) {
                do {
                    answer.add(cursor.getInt(index));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            db.closeDatabase();
        }
        return answer;
    }

    public static boolean addSchema(QuestionariesJson.QuestionaryJson questionaryJson, int version) {
        // A null schema or an id of 0 is refused before any database work.
        if (questionaryJson == null || questionaryJson.id == 0) {
            return false;
        }
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        // setTransactionSuccessful is reached only if nothing above throws, so endTransaction
        // either commits the row or rolls it back.
        realDb.beginTransaction();
        boolean answer = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", questionaryJson.id);
            String json = App.gson().toJson(questionaryJson);
            json = App.getInstance().getDataCipher().encrypt(json);
            cv.put("body", json);
            cv.put("version", version);
            // id is the table's primary key, so CONFLICT_REPLACE overwrites any row with the same
            // id whatever its version. Only one version of each schema is kept.
            long result = realDb.insertWithOnConflict("schema", null, cv,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 on failure, which becomes false here.
            answer = (result != -1);
            realDb.setTransactionSuccessful();
        } finally {
            realDb.endTransaction();
            db.closeDatabase();
        }
        return answer;
    }

    public static void drop() {
        DbManager db = DbManager.getInstance();
        SQLiteDatabase realDb = db.openDatabase();
        try {
            // Removes every row but keeps the table itself.
            realDb.delete("schema", null, null);
        } finally {
            db.closeDatabase();
        }
    }
}
