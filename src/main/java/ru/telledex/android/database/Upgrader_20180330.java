/*
 * Migration step from 20171003 to 20180330 that adds two columns to base_report.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

class Upgrader_20180330 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        addQuestionaryTimeTrackingColumns(db);
    }

    private void addQuestionaryTimeTrackingColumns(SQLiteDatabase db) {
        // SQLite only allows ADD COLUMN with NOT NULL when a non-null default is given, so default
        // 0 is required and every existing row gets 0. questionary_spent_time below is nullable.
        db.execSQL("ALTER TABLE base_report"
                + " ADD COLUMN current boolean not null default 0");

        db.execSQL("ALTER TABLE base_report"
                + " ADD COLUMN questionary_spent_time text");
    }

    @Override
    public int getVersionFrom() {
        return 20171003;
    }

    @Override
    public int getVersionTo() {
        return 20180330;
    }

}
