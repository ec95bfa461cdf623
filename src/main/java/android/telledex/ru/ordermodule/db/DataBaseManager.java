/*
 * Shares one open SQLite connection among callers by counting opens. The first open builds a
 * helper for the current file name and the last close releases it. The name is set from OrderKit's
 * user when the single instance is created, or when updateDatabaseFileName is called.
 */
package android.telledex.ru.ordermodule.db;

import android.database.sqlite.SQLiteDatabase;
import android.telledex.ru.ordermodule.OrderKit;

import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseManager {

  private DataBaseManager() {}

  public static synchronized DataBaseManager getInstance() {
    if (instance == null) {
      instance = new DataBaseManager();
      instance.updateDatabaseFileName();
    }
    return instance;
  }

  public static synchronized void reset() {
    instance = null;
  }

  /**
   * A new name takes effect only at the next first open, after the counter has fallen to zero.
   */
  public synchronized void updateDatabaseFileName () {
    mDatabaseFileName = OrderKit.getInstance().getUser() + "_orders.db";
  }

  synchronized SQLiteDatabase openDatabase () {
    if (mOpenCounter.incrementAndGet() == 1) {
      mHelper = new DataBaseHelper(mDatabaseFileName);
      mDatabase = mHelper.getWritableDatabase();
    }
    return mDatabase;
  }

  synchronized void closeDatabase () {
    if (mOpenCounter.decrementAndGet() == 0) {
      mDatabase.close();
      mHelper.close();
    }
  }

  private static DataBaseManager instance;
  private AtomicInteger mOpenCounter = new AtomicInteger();
  private DataBaseHelper mHelper;
  private SQLiteDatabase mDatabase;
  private String mDatabaseFileName;
}
