/*
 * Migration step from 20151030 to 20160114 that creates the schema table that SchemaDataBase reads
 * and writes.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

public class Upgrader_20160114 implements IUpgradable {

    @SuppressWarnings("UnusedDeclaration")
    private static final Class<Upgrader_20160114> TAG = Upgrader_20160114.class;

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        // 20151030 is below 20160114, so this guard never stops the step.
        if (getVersionFrom() >= getVersionTo()) return;
        createNewTables(db);
    }

    public void createNewTables(SQLiteDatabase db) {
        // id is the primary key, so the table holds at most one row per schema id.
        db.execSQL("create table if not exists schema"
                + "(id integer primary key not null, "
                + "body text not null, "
                + "version text)" );

    }

    @Override
    public int getVersionFrom() {
        return 20151030;
    }

    @Override
    public int getVersionTo() {
        return 20160114;
    }
}
