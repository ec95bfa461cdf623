/*
 * Defines the per-user SQLite schema as table and column name constants plus create and drop
 * statements, which the other database classes use to build their queries. SQLiteOpenHelper calls
 * onCreate for a new file and onUpgrade when the stored version is below DATABASE_VERSION.
 * Upgrades follow one of two paths chosen by app flavor. The field inspector flavor drops and
 * recreates four tables when coming from an old enough version, while other flavors hand the work
 * to DataBaseUpgrader.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.telledex.android.App;
import ru.telledex.android.helpers.logs.Logger;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number is what makes SQLiteOpenHelper call onUpgrade on existing files.
     * DataBaseUpgrader.update skips any upgrader whose target is above it, so a new upgrader only
     * runs once this value reaches its target.
     */
    private static final int DATABASE_VERSION = 20180330;


    /**
     * CACHE_NAME is the primary key with no conflict clause, so CacheDataBase deletes the old row
     * before inserting a new value for the same key.
     */
    static final String CACHE_TABLE_NAME = "cache";
    static final String CACHE_NAME = "cache_name";
    static final String CACHE_VALUE = "cache_value";
    static final String CACHE_TABLE_DROP = "drop table if exists " + CACHE_TABLE_NAME;
    private static final String CACHE_TABLE_CREATE =
            "create table if not exists " +
                    CACHE_TABLE_NAME +
                    "(" +
                    CACHE_NAME + " integer primary key not null, " +
                    CACHE_VALUE + " text not null)";
    /**
     * Several of these column names are reused by the tables below, so renaming one changes every
     * table that uses it.
     */
    static final String BASE_REPORT_TABLE_NAME = "base_report";
    static final String COLUMN_ID = "id";
    static final String COLUMN_REPORT_ID = "report_id";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_STARTED = "started_at";
    static final String COLUMN_LAST_MODIFIED = "last_modified";
    static final String COLUMN_REPORT = "report";
    static final String COLUMN_TRADE_POINT_ID = "location_id";
    static final String COLUMN_CURRENT = "current";
    static final String COLUMN_EXTERNAL_ID = "external_id";
    static final String COLUMN_QUESTIONARY_SPENT_TIME = "questionary_spent_time";
    static final String BASE_REPORT_TABLE_DROP = "drop table if exists " + BASE_REPORT_TABLE_NAME;
    /**
     * The report column is rewritten row by row by MainDataReEncoder when the cipher password
     * changes.
     */
    static final String BASE_REPORT_TABLE_CREATE =
            "create table if not exists " +
                    BASE_REPORT_TABLE_NAME +
                    "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_REPORT_ID + " long, " +
                    COLUMN_TRADE_POINT_ID + " long not null, " +
                    COLUMN_TYPE + " text not null, " +
                    COLUMN_STATUS + " integer not null, " +
                    COLUMN_STARTED + " long not null, " +
                    COLUMN_LAST_MODIFIED + " long not null, " +
                    COLUMN_REPORT + " text not null, " +
                    COLUMN_EXTERNAL_ID + " text, " +
                    COLUMN_CURRENT + " boolean not null default 0, " +
                    COLUMN_QUESTIONARY_SPENT_TIME + " text" +
                    ")";
    /**
     * The create statement already includes external_id, so running this on a table built by
     * BASE_REPORT_TABLE_CREATE fails in SQLite with a duplicate column error.
     */
    static final String BASE_REPORT_TABLE_MODIFIED = "ALTER TABLE " + BASE_REPORT_TABLE_NAME + " ADD COLUMN " + COLUMN_EXTERNAL_ID + " text";

    static final String BASE_PHOTO_TABLE_NAME = "base_photos";
    static final String COLUMN_PHOTO = "photo";
    static final String BASE_PHOTO_TABLE_DROP = "drop table if exists " + BASE_PHOTO_TABLE_NAME;
    /**
     * Photos refer to their report through report_id, but no foreign key is declared, so deleting
     * a report leaves its photo rows in place unless they are removed separately.
     */
    static final String BASE_PHOTO_TABLE_CREATE =
            "create table if not exists " +
                    BASE_PHOTO_TABLE_NAME +
                    "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_REPORT_ID + " long not null, " +
                    COLUMN_PHOTO + " text not null, " +
                    COLUMN_STATUS + " integer" +
                    ")";

    static final String SCHEMA_TABLE_NAME = "schema";
    static final String COLUMN_BODY = "body";
    static final String COLUMN_VERSION = "version";
    static final String SCHEMA_TABLE_DROP = "drop table if exists " + SCHEMA_TABLE_NAME;
    /**
     * Schema rows use a caller-supplied id as primary key, and their body is re-encrypted by
     * MainDataReEncoder together with reports and cache values.
     */
    static final String SCHEMA_TABLE_CREATE =
            "create table if not exists " +
                    SCHEMA_TABLE_NAME +
                    "(" +
                    COLUMN_ID + " integer primary key not null, " +
                    COLUMN_BODY + " text not null, " +
                    COLUMN_VERSION + " text" +
                    ")";

    static final String EVENTS_TABLE_NAME = "events";
    static final String COLUMN_SERVER_ID = "server_id";
    /**
     * The autoincrement id is what EventsDataBase copies into each event model as its database id.
     */
    static final String EVENTS_TABLE_CREATE =
                    "create table if not exists " +
                    EVENTS_TABLE_NAME +
                    "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_TRADE_POINT_ID + " integer " +
                    COLUMN_SERVER_ID + " integer, " +
                    COLUMN_TYPE + " text not null, " +
                    COLUMN_STARTED + " long not null, " +
                    COLUMN_BODY + " text not null" +
                    ")";

    static final String PLAN_TEMPLATE_TABLE_NAME = "plan_templates";
    /**
     * There is no primary key. The unique pair of id and version with on conflict replace makes an
     * insert of an existing pair overwrite that row, while the same id with a different version
     * adds a second row. Rows whose version is null never conflict, since SQLite treats nulls as
     * distinct in a unique constraint.
     */
    static final String PLAN_TEMPLATE_TABLE_CREATE =
            "create table if not exists " +
                    PLAN_TEMPLATE_TABLE_NAME +
                    "(" +
                    COLUMN_ID + " integer not null, " +
                    COLUMN_VERSION + " text, " +
                    COLUMN_BODY + " text not null, " +
                    COLUMN_LAST_MODIFIED + " long not null," +
                    "unique (" + COLUMN_ID + "," + COLUMN_VERSION + ") on conflict replace)";

    static final String PLANOGRAMMS_TABLE_NAME = "planograms";
    static final String COLUMN_URL = "url";
    static final String COLUMN_NOTE = "note";
    static final String PLANOGRAM_TABLE_CREATE =
            "create table if not exists " +
                    PLANOGRAMMS_TABLE_NAME +
                    "(" +
                    COLUMN_ID + " integer primary key not null, " +
                    COLUMN_URL + " text not null, " +
                    COLUMN_NOTE + " text, " +
                    COLUMN_LAST_MODIFIED + " long not null" +
                    ")";

    static final String VISIT_INFO_CACHE_TABLE_NAME = "visit_info_cache";
    /**
     * The trade point id is the key, so this table holds at most one visit info row per trade
     * point.
     */
    static final String VISIT_INFO_CACHE_TABLE_CREATE =
            "create table if not exists " +
                    VISIT_INFO_CACHE_TABLE_NAME +
                    "(" +
                    COLUMN_TRADE_POINT_ID + " long primary key not null, " +
                    COLUMN_EXTERNAL_ID + " text not null, " +
                    COLUMN_BODY + " text not null, " +
                    COLUMN_LAST_MODIFIED + " long not null, " +
                    COLUMN_VERSION + " text, " +
                    "unique ( " + COLUMN_TRADE_POINT_ID + " ) on conflict replace)";

    static final String REPORT_ANSWERS_TABLE_NAME = "report_answers";
    static final String COLUMN_QUESTIONARY_ID = "questionary_id";
    /**
     * A trade point has at most one row per questionary. Inserting another body for the same pair
     * of trade point and questionary replaces the earlier row.
     */
    static final String REPORT_ANSWERS_TABLE_CREATE =
            "create table if not exists " +
            REPORT_ANSWERS_TABLE_NAME +
            "(" +
            COLUMN_ID + " long not null, " +
            COLUMN_TRADE_POINT_ID + " long not null, " +
            COLUMN_QUESTIONARY_ID + " integer not null, " +
            COLUMN_BODY + " text not null, " +
            "unique (" + COLUMN_TRADE_POINT_ID + "," + COLUMN_QUESTIONARY_ID + ") on conflict replace)";

    /**
     * The file name comes from DbManager, so each name is a separate database with its own version
     * and tables.
     */
    public DataBaseHelper(String databaseName) {
        super(App.getInstance(), databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses if not exists, which lets onUpgrade call this after dropping only
        // some of the tables without failing on the ones that remain.
        db.execSQL(CACHE_TABLE_CREATE);
        db.execSQL(BASE_REPORT_TABLE_CREATE);
        db.execSQL(BASE_PHOTO_TABLE_CREATE);
        db.execSQL(SCHEMA_TABLE_CREATE);
        db.execSQL(EVENTS_TABLE_CREATE);
        db.execSQL(PLAN_TEMPLATE_TABLE_CREATE);
        db.execSQL(PLANOGRAM_TABLE_CREATE);
        db.execSQL(VISIT_INFO_CACHE_TABLE_CREATE);
        db.execSQL(REPORT_ANSWERS_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(DataBaseHelper.class, "Upgrading database from version " + oldVersion + " to " + newVersion);
        // For the field inspector flavor, a file older than VERSION_20160114 loses its cache,
        // photo, report and schema tables, then onCreate recreates them empty. A file at or above
        // that version is left unchanged; for example, an upgrade from 20170409 to 20180330 does
        // nothing.
        if (App.getInstance().isFieldInspectorFlavor()) {
            if (oldVersion < DataBaseUpgrader.VERSION_20160114) {
                db.execSQL(CACHE_TABLE_DROP);
                db.execSQL(BASE_PHOTO_TABLE_DROP);
                db.execSQL(BASE_REPORT_TABLE_DROP);
                db.execSQL(SCHEMA_TABLE_DROP);
                onCreate(db);
            }
        } else {
            // Other flavors keep their data and run the stepwise upgraders.
            DataBaseUpgrader.update(oldVersion, newVersion, db);
        }

    }

}
