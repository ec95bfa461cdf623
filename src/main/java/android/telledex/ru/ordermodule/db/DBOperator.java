/*
 * Holds the SQL that creates and drops the single order table, and applies schema upgrades for
 * DataBaseHelper.
 */
package android.telledex.ru.ordermodule.db;

import android.database.sqlite.SQLiteDatabase;

public class DBOperator {
    public static final String CREATE_ORDER_TABLE = "create table if not exists " + DataBaseHelper.ORDER_TABLE_NAME
        + " (" + DataBaseHelper.ID + " integer primary key not null, " + DataBaseHelper.STORE_EXTERNAL_ID + " text not null, " + DataBaseHelper.ORDER + " text not null);";
    public static final String DELETE_ORDER_TABLE = "DROP TABLE IF EXISTS " + DataBaseHelper.ORDER_TABLE_NAME;

    public static void create(SQLiteDatabase database) {
        database.execSQL(CREATE_ORDER_TABLE);
    }

    public static void delete(SQLiteDatabase database) {
        database.execSQL(DELETE_ORDER_TABLE);
    }

    /**
     * Only an upgrade from version 1 is handled: the table is dropped and recreated, which
     * discards every cached row. Any other old version leaves the schema unchanged.
     */
    public static void migrate(SQLiteDatabase database, int oldVersion) {
        switch (oldVersion) {
            case 1:
                delete(database);
                create(database);
        }
    }
}
