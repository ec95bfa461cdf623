/*
 * Stores single encrypted string values in the cache table, one row per integer key taken from the
 * constants below. Each method borrows the shared connection from DbManager and gives it back in a
 * finally block, so the open count stays balanced even when a query or cipher call throws. Values
 * pass through the app's data cipher: they are encrypted on save and decrypted on read.
 */
package ru.telledex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.telledex.android.App;
import ru.telledex.android.helpers.security.IDataCipher;

public class CacheDataBase {

    /**
     * Each constant becomes the primary key of one cache row, so two constants sharing a number
     * would read and overwrite the same value.
     */
    public final static int CACHE_WALL = 2;
    public final static int CACHE_SESSION = 5;
    public final static int CACHE_PLAN_API_6 = 10;
    public static final int CACHE_SUSPISIOUS_APPS = 11;
    public final static int CACHE_SEARCH_HISTORY = 12;
    public final static int CACHE_KPI_TEMPLATES = 13;
    public final static int CACHE_BUSINESS_LIST = 14;
    public final static int CACHE_PLAN_API_8 = 15;
    public final static int CACHE_NEARBY_API_8 = 16;

    /**
     * Returns the decrypted value for the key, or null when the database could not be opened or no
     * row exists. Only the first row is read, which is enough because the key is the table's
     * primary key.
     */
    public static String getCached(int cacheName) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        String cacheValue = null;
        try {
            if (db != null) {
                Cursor cursor = db.query(DataBaseHelper.CACHE_TABLE_NAME, new String[]{DataBaseHelper.CACHE_VALUE}, DataBaseHelper.CACHE_NAME + "=?", new String[]{String.valueOf(cacheName)}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    IDataCipher cipher = App.getInstance().getDataCipher();
                    cursor.moveToFirst();
                    cacheValue = cipher.decrypt(cursor.getString(0));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            dbManager.closeDatabase();
        }
        return cacheValue;
    }

    public static void saveCached(int cacheName, String cacheValue) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        try {
            if (db != null) {
                // Delete and insert share one transaction. If encryption or the insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the delete back, so
                // the old value stays in place.
                db.beginTransaction();
                db.delete(DataBaseHelper.CACHE_TABLE_NAME, DataBaseHelper.CACHE_NAME + "=?", new String[]{String.valueOf(cacheName)});

                IDataCipher cipher = App.getInstance().getDataCipher();
                String encoded = cipher.encrypt(cacheValue);

                db.insert(DataBaseHelper.CACHE_TABLE_NAME, null, getCacheContentValues(cacheName, encoded));
                db.setTransactionSuccessful();
            }
        } finally {
            if (db != null) {
                // endTransaction runs before closeDatabase because closing the last reference
                // closes the connection that holds the transaction.
                db.endTransaction();
            }
            dbManager.closeDatabase();
        }
    }

    private static ContentValues getCacheContentValues(int cacheName, String cacheValue) {
        ContentValues cv = new ContentValues();
        cv.put(DataBaseHelper.CACHE_NAME, cacheName);
        cv.put(DataBaseHelper.CACHE_VALUE, cacheValue);
        return cv;
    }

    /**
     * The key is an int, so concatenating it into the where clause gives a plain numeric
     * comparison with no quoting needed.
     */
    public static void deleteCached(int cacheName) {
        DbManager dbManager = DbManager.getInstance();
        SQLiteDatabase db = dbManager.openDatabase();
        if (db == null) {
            return;
        }

        try {
            db.delete(DataBaseHelper.CACHE_TABLE_NAME, DataBaseHelper.CACHE_NAME + "=" + cacheName, null);
        } finally {
            dbManager.closeDatabase();
        }
    }
}
