/*
 * Migration step from 20150901 to 20151030 that creates the base_report table and the base_photos
 * table, whose rows refer to a report through report_id.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

public class Upgrader_20151030 implements IUpgradable {

    @SuppressWarnings("UnusedDeclaration")
    private static final Class<Upgrader_20151030> TAG = Upgrader_20151030.class;

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        // With these constants the start is below the target, so this guard never returns early
        // and the tables are always created.
        if (getVersionFrom() >= getVersionTo()) return;
        createNewTables(db);
    }

    public void createNewTables(SQLiteDatabase db) {
        // Both statements use "if not exists", so running the step on a database that already has
        // these tables leaves them as they are.
        db.execSQL("create table if not exists base_report"
                + "(id integer primary key autoincrement, "
                + "report_id long, "
                + "location_id long not null, "
                + "type text not null, "
                + "status integer not null, "
                + "started_at long not null, "
                + "last_modified long not null, "
                + "report text not null)");

        db.execSQL("create table if not exists base_photos"
                + "(id integer primary key autoincrement, "
                + "report_id long not null, "
                + "photo text not null, "
                + "status integer)");
    }

    @Override
    public int getVersionFrom() {
        return 20150901;
    }

    @Override
    public int getVersionTo() {
        return 20151030;
    }
}
