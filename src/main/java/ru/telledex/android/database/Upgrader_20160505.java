/*
 * Migration step starting at 20160114 that creates the events table and reports 20170304 as its
 * target version.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

public class Upgrader_20160505 implements IUpgradable {

    @SuppressWarnings("UnusedDeclaration")
    private static final Class<Upgrader_20160505> TAG = Upgrader_20160505.class;

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        // The start constant is below the target, so the table is created whenever upgrade is
        // called.
        if (getVersionFrom() >= getVersionTo()) return;
        createNewTables(db);
    }

    public void createNewTables(SQLiteDatabase db) {
        // Because of "if not exists", an events table that already exists is left untouched.
        db.execSQL("create table if not exists events"
                + "(id integer primary key autoincrement, "
                + "location_id integer "
                + "server_id integer, "
                + "type text not null, "
                + "started_at long not null, "
                + "body text not null)" );

    }

    @Override
    public int getVersionFrom() {
        return 20160114;
    }

    @Override
    public int getVersionTo() {
        return 20170304;
    }
}
