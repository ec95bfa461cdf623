/*
 * Migration step from 20160621 to 20170304 that creates the plan_templates, planograms and
 * visit_info_cache tables and rebuilds the schema table from scratch. With these constants the
 * guard never returns early.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

public class Upgrader_20170304 implements IUpgradable {

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        if (getVersionFrom() >= getVersionTo()) return;
        modifyBaseReportTable(db);
    }


    private void modifyBaseReportTable(SQLiteDatabase db) {
        // The unique (id, version) constraint replaces on conflict. Saving the same template id
        // and version again overwrites that row, while other versions of the same id are kept.
        db.execSQL("create table if not exists plan_templates"
                + "(id integer not null, "
                + "version text, "
                + "body text not null, "
                + "last_modified long not null,"
                + "unique (id,"
                + "version)"
                + " on conflict replace" + ")");
        db.execSQL("create table if not exists planograms"
                + "(id integer primary key not null, "
                + "url text not null, "
                + "note text, "
                + "last_modified long not null)");

        // Dropping first makes the following "if not exists" create a fresh table, so any schema
        // rows stored before this step are gone afterwards.
        db.execSQL("drop table if exists schema");
        db.execSQL("create table if not exists schema"
                + "(id integer primary key not null, "
                + "body text not null, "
                + "version text)"
        );

        // The unique constraint on location_id is set to replace on conflict, keeping one row per
        // location.
        db.execSQL("create table if not exists visit_info_cache"
                + "(location_id long primary key not null, "
                + "external_id text not null, "
                + "body text not null, "
                + "last_modified long not null, "
                + "unique ( location_id )"
                + " on conflict replace" + ")");
    }




    @Override
    public int getVersionFrom() {
        return 20160621;
    }

    @Override
    public int getVersionTo() {
        return 20170304;
    }
}
