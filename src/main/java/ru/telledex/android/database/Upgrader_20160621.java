/*
 * Migration step from 20160505 to 20160621 that adds a nullable external_id text column to
 * base_report.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

public class Upgrader_20160621 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        if (getVersionFrom() >= getVersionTo()) return;
        modifyBaseReportTable(db);
    }


    private void modifyBaseReportTable(SQLiteDatabase db) {
        // SQLite rejects ADD COLUMN for a column that already exists, so this step must run only
        // once per database.
        db.execSQL("ALTER TABLE base_report"
                + " ADD COLUMN external_id text");
    }

    @Override
    public int getVersionFrom() {
        return 20160505;
    }

    @Override
    public int getVersionTo() {
        return 20160621;
    }
}
