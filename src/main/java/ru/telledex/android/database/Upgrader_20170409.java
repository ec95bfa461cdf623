package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

class Upgrader_20170409 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        if (getVersionFrom() >= getVersionTo()) return;
        modifyBaseReportTable(db);
    }


    private void modifyBaseReportTable(SQLiteDatabase db) {
        // The table recreated in Upgrader_20170304 already has a version column, so this ALTER
        // fails with a duplicate column error when run after it.
        db.execSQL("ALTER TABLE schema"
                + " ADD COLUMN version text");
    }

    @Override
    public int getVersionFrom() {
        return 20170304;
    }

    @Override
    public int getVersionTo() {
        return 20170409;
    }
}
