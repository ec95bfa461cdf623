/*
 * Migration step from 20170518 to 20171003 that drops the user table, deletes one group of rows
 * from the cache table, and removes the two listed keys from the default SharedPreferences.
 */
package ru.telledex.android.database;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import ru.telledex.android.App;

public class Upgrader_20171003 implements IUpgradable {

    public static final String USER_TABLE_NAME = "user";
    public static final String PASSWORD_UNUSED_PREFERENCE = "password";
    public static final String AUTH_DONE_UNUSED_PREFERENCE = "auth_done";

    @Override
    public void upgrade(int currentVersion, SQLiteDatabase db) {
        // The two database steps run first. The preference removal then works on
        // SharedPreferences, outside the SQLite database passed in.
        dropUserTable(db);
        dropSessionCache(db);
        dropUnusedPreferences();
    }


    private void dropUserTable(SQLiteDatabase db) {
        // IF EXISTS lets the drop succeed when the table is already gone.
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
    }

    private void dropSessionCache(SQLiteDatabase db) {
        // The value 5 is passed as a bound string argument matched against cache_name, and rows
        // with any other name stay.
        db.delete("cache", "cache_name= ?", new String[]{String.valueOf(5)});
    }

    private void dropUnusedPreferences() {
        App app = App.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // apply() writes the preference change asynchronously and reports no result.
        preferences.edit().remove(PASSWORD_UNUSED_PREFERENCE).remove(AUTH_DONE_UNUSED_PREFERENCE).apply();
    }


    @Override
    public int getVersionFrom() {
        return 20170518;
    }

    @Override
    public int getVersionTo() {
        return 20171003;
    }
}
