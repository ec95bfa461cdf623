/*
 * Keeps events as Gson JSON bodies in the events table, with trade point, type and author time
 * copied into columns. Each method borrows the shared connection from DbManager and returns it in
 * finally. The database id links a model to its row: getEvents sets it from the row, save skips
 * models that already have one, and remove deletes by it.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import ru.telledex.android.App;
import ru.telledex.android.models.json.events.EventContent;

public class EventsDataBase {

    public static ArrayList<EventContent> getEvents(long tradePointId) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        // tradePointId is a long concatenated into the where clause, so no quoting is needed.
        String where = DataBaseHelper.COLUMN_TRADE_POINT_ID + " = " + tradePointId;
        ArrayList<EventContent> eventList = new ArrayList<>();
        try {
            Cursor cursor = db.query(DataBaseHelper.EVENTS_TABLE_NAME, null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String bodyJson = cursor.getString(cursor.getColumnIndex(DataBaseHelper.COLUMN_BODY));
                    EventContent content = App.gson().fromJson(bodyJson, EventContent.class);
                    // The id comes from the row rather than the body, because save serializes the
                    // body before the insert assigns the id.
                    content.setDatabaseId(cursor.getInt(cursor.getColumnIndex(DataBaseHelper.COLUMN_ID)));
                    eventList.add(content);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            dbManager.closeDatabase();
        }
        return eventList;
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. The id is not written back
     * into the model here, so repeated saves are skipped only if the caller sets it.
     */
    public static long save(EventContent eventModel) {
        // Уже сохранённое событие повторно не записывается
        if(eventModel.getDatabaseId() > 0) return eventModel.getDatabaseId();

        long dbIndex;
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            dbIndex = db.insert(DataBaseHelper.EVENTS_TABLE_NAME, null, getContentValues(eventModel));
        } finally {
            dbManager.closeDatabase();
        }
        return dbIndex;
    }

    private static ContentValues getContentValues(EventContent event) {
        ContentValues cv = new ContentValues();
        cv.put(DataBaseHelper.COLUMN_BODY, App.gson().toJson(event));
        cv.put(DataBaseHelper.COLUMN_TRADE_POINT_ID, event.getTradePointId());
        cv.put(DataBaseHelper.COLUMN_TYPE, event.getEventType());
        // Author time is stored as the milliseconds value returned by getMillis.
        cv.put(DataBaseHelper.COLUMN_STARTED, event.getAuthorTime().getMillis());
        return cv;
    }

    public static void remove(EventContent eventContent) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            // A model that was never saved has a database id of zero or less, which matches no
            // autoincrement row, so nothing is deleted.
            db.delete(DataBaseHelper.EVENTS_TABLE_NAME, DataBaseHelper.COLUMN_ID + "=" + eventContent.getDatabaseId(), null);
        } finally {
            dbManager.closeDatabase();
        }
    }

    public static void drop() {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            // A null where clause deletes every event row but keeps the table.
            db.delete(DataBaseHelper.EVENTS_TABLE_NAME, null, null);
        } finally {
            dbManager.closeDatabase();
        }
    }
}
