package ru.telledex.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class Upgrader_20170409 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        if (getVersionFrom() >= getVersionTo()) return;
        modifyBaseReportTable(db);
    }


    private void modifyBaseReportTable(SQLiteDatabase db) {
        // The table recreated in Upgrader_20170304 already has a version column, so the column
        // is only added when it is missing.
        if (hasColumn(db, "schema", "version")) return;
        db.execSQL("ALTER TABLE schema"
                + " ADD COLUMN version text");
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) return true;
            }
            return false;
        } finally {
            cursor.close();
        }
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
