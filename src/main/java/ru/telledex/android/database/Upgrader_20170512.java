/*
 * Migration step from 20170409 to 20170512 that adds the version column that VisitInfoDatabase
 * writes and filters on.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

class Upgrader_20170512 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        // There is no guard or column check here, so this step must run only once per database.
        db.execSQL("ALTER TABLE visit_info_cache"
                + " ADD COLUMN version text");
    }

    @Override
    public int getVersionFrom() {
        return 20170409;
    }

    @Override
    public int getVersionTo() {
        return 20170512;
    }
}
