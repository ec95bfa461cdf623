/*
 * Migration step from 20170512 to 20170518 that creates the report_answers table.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

public class Upgrader_20170518 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        // The unique (location_id, questionary_id) constraint replaces on conflict, so a second
        // set of answers for the same location and questionary overwrites the first. "if not
        // exists" leaves an existing table alone.
        db.execSQL("create table if not exists report_answers"
                + "(id long not null, "
                + "location_id long not null, "
                + "questionary_id integer not null, "
                + "body text not null, "
                + "unique ("
                + "location_id,"
                + "questionary_id"
                + ") on conflict replace" + ")");
    }

    @Override
    public int getVersionFrom() {
        return 20170512;
    }

    @Override
    public int getVersionTo() {
        return 20170518;
    }

}
