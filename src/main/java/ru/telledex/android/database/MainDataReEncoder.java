/*
 * Re-encrypts every stored report, questionary schema and cache value from an old password to a
 * new one inside a single database transaction. The caller drives it through the DataReEncoder
 * steps in order. begin opens the shared connection and starts the transaction, encode rewrites
 * the three tables, markSuccessful flags the transaction for commit, and end finishes it and
 * returns the connection. The db field set in begin is used by every later step, so calling
 * another step before begin fails on a null connection.
 */
package ru.telledex.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;

import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.helpers.security.DataCipher;
import ru.telledex.android.helpers.security.DataReEncoder;
import ru.telledex.android.helpers.security.IDataCipher;

/**
 * Основной обработчик перешифрования данных.
 * Если транзакция не отмечена успешной, при завершении она откатывается.
 */
public class MainDataReEncoder implements DataReEncoder {

    /**
     * The manager is passed in rather than fetched with getInstance, so the connection is borrowed
     * from whichever manager the caller supplies.
     */
    private final DbManager dbManager;
    private SQLiteDatabase db;


    public MainDataReEncoder(@NonNull DbManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public void begin() {
        db = dbManager.openDatabase();
        db.beginTransaction();
    }

    @Override
    public void encode(String oldPass, String newPass) {
        Logger.info(MainDataReEncoder.class, "Начинаем перешифрование данных.");

        // One cipher decrypts with the old password and the other encrypts with the new one. Each
        // stored value goes through the old cipher first, then the new one.
        IDataCipher oldCipher = new DataCipher(oldPass);
        IDataCipher newCipher = new DataCipher(newPass);

        // All three tables are rewritten before markSuccessful can run. If any step throws, the
        // transaction stays unmarked and end rolls back every table, so all data remains under the
        // old password.
        encryptVisits(oldCipher, newCipher);
        encryptQeustionaries(oldCipher, newCipher);
        encryptCache(oldCipher, newCipher);
    }

    @Override
    public void markSuccessful() {
        Logger.info(MainDataReEncoder.class, "Фиксируем перешифрование данных.");
        // This only flags the transaction; the commit itself happens in endTransaction. It belongs
        // after encode has returned normally and before end.
        db.setTransactionSuccessful();
    }

    @Override
    public void end() {
        Logger.info(MainDataReEncoder.class, "Завершаем перешифрование данных.");
        // endTransaction comes before closeDatabase because closing the last reference closes the
        // connection that holds the transaction.
        db.endTransaction();
        dbManager.closeDatabase();
    }


    private void encryptVisits(IDataCipher oldCipher, IDataCipher newCipher) {

        // The update is compiled once and rebound for each row, so the whole table is rewritten
        // through a single prepared statement.
        SQLiteStatement updateReportStatement = db.compileStatement("UPDATE " + DataBaseHelper.BASE_REPORT_TABLE_NAME
                + " SET " + DataBaseHelper.COLUMN_REPORT + " = ? WHERE " + DataBaseHelper.COLUMN_ID + " = ?;");

        // Only id and report are selected and updated, so the other report columns keep their
        // values.
        Cursor cursor = db.rawQuery("SELECT " + DataBaseHelper.COLUMN_ID + ", " + DataBaseHelper.COLUMN_REPORT +
                " FROM " + DataBaseHelper.BASE_REPORT_TABLE_NAME, new String[0]);

        int idIndex = cursor.getColumnIndex(DataBaseHelper.COLUMN_ID);
        int reportIndex = cursor.getColumnIndex(DataBaseHelper.COLUMN_REPORT);

        if(cursor.moveToFirst()) {

            do {
                // clearBindings resets both parameters before the new row's values are bound.
                updateReportStatement.clearBindings();

                // If decrypt throws for any report, the loop stops and the exception reaches the
                // caller before markSuccessful.
                String encryptedJson = newCipher.encrypt(oldCipher.decrypt(cursor.getString(reportIndex)));
                Long id = cursor.getLong(idIndex);
                updateReportStatement.bindString(1, encryptedJson);
                updateReportStatement.bindLong(2, id);

                updateReportStatement.execute();

            } while (cursor.moveToNext());

        }

        cursor.close();
    }

    private void encryptQeustionaries(IDataCipher oldCipher, IDataCipher newCipher) {

        SQLiteStatement updateSchemaStatement = db.compileStatement("UPDATE " + DataBaseHelper.SCHEMA_TABLE_NAME +
                " SET " + DataBaseHelper.COLUMN_BODY + " = ? WHERE " + DataBaseHelper.COLUMN_ID + " = ?;");

        Cursor cursor = db.rawQuery("SELECT " + DataBaseHelper.COLUMN_ID + ", " + DataBaseHelper.COLUMN_BODY +
                " FROM " + DataBaseHelper.SCHEMA_TABLE_NAME, new String[0]);

        int idIndex = cursor.getColumnIndex(DataBaseHelper.COLUMN_ID);
        int bodyIndex = cursor.getColumnIndex(DataBaseHelper.COLUMN_BODY);

        if(cursor.moveToFirst()) {

            do {
                updateSchemaStatement.clearBindings();

                // Schema bodies go through the same decrypt-then-encrypt step as reports, keyed by
                // the schema id.
                String encryptedJson = newCipher.encrypt(oldCipher.decrypt(cursor.getString(bodyIndex)));
                Long id = cursor.getLong(idIndex);
                updateSchemaStatement.bindString(1, encryptedJson);
                updateSchemaStatement.bindLong(2, id);

                updateSchemaStatement.execute();

            } while (cursor.moveToNext());

        }

        cursor.close();
    }

    private void encryptCache(IDataCipher oldCipher, IDataCipher newCipher) {

        SQLiteStatement updateCacheStatement = db.compileStatement("UPDATE " + DataBaseHelper.CACHE_TABLE_NAME +
                " SET " + DataBaseHelper.CACHE_VALUE+ " = ? WHERE " + DataBaseHelper.CACHE_NAME + " = ?;");

        // The value column comes first in this select, but both indices are looked up by name, so
        // column order does not matter.
        Cursor cursor = db.rawQuery("SELECT " + DataBaseHelper.CACHE_VALUE + ", " + DataBaseHelper.CACHE_NAME +
                " FROM " + DataBaseHelper.CACHE_TABLE_NAME, null);

        int cacheValueIndex = cursor.getColumnIndex(DataBaseHelper.CACHE_VALUE);
        int cacheNameIndex = cursor.getColumnIndex(DataBaseHelper.CACHE_NAME);

        if(cursor.moveToFirst()) {

            do {
                updateCacheStatement.clearBindings();

                String newCacheValue = newCipher.encrypt(oldCipher.decrypt(cursor.getString(cacheValueIndex)));
                // Cache keys are the int constants of CacheDataBase. They are bound with bindLong
                // because SQLiteStatement has no int binder.
                int cacheName = cursor.getInt(cacheNameIndex);
                updateCacheStatement.bindString(1, newCacheValue);
                updateCacheStatement.bindLong(2, cacheName);

                updateCacheStatement.execute();
            } while (cursor.moveToNext());
        }

        cursor.close();

    }

}
