/*
 * Shares one database connection across callers through a reference count. openDatabase opens the
 * file on the first reference, and closeDatabase closes it when the last reference is given back,
 * so every open must be matched by exactly one close. The file name is built from the stored
 * username when the singleton is created, or from an explicit name.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

import ru.telledex.android.App;

public class DbManager {

    private DataBaseHelper helper;
    private String databaseFileName;
    private SQLiteDatabase database;
    private AtomicInteger openCounter = new AtomicInteger();

    private static DbManager instance;

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
            instance.updateDatabaseFileName();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh manager and reads the username again. A connection still
     * open in the old instance is not closed here.
     */
    public static synchronized void reset() {
        instance = null;
    }

    public synchronized void updateDatabaseFileName() {
        databaseFileName = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("username", "") + ".db";
    }

    synchronized void updateDatabaseFileName(String name) {
        databaseFileName = name + ".db";
    }

    synchronized SQLiteDatabase openDatabase() {
        // The file name is read only when the count goes from 0 to 1, so a name change made while
        // connections are open takes effect after all of them are closed.
        if (openCounter.incrementAndGet() == 1) {
            helper = new DataBaseHelper(databaseFileName);
            database = helper.getWritableDatabase();
        }
        return database;
    }

    synchronized void closeDatabase() {
        // The helper and connection are released only when the count returns to zero. An extra
        // close would drive the count negative, and the next open would then not reopen the file.
        if (openCounter.decrementAndGet() == 0) {
            database.close();
            helper.close();
        }
    }
}
