/*
 * Opens the named order database at schema version 2 through SQLiteOpenHelper. It creates the
 * table on first creation and passes upgrades to DBOperator with the old version number.
 */
package android.telledex.ru.ordermodule.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telledex.ru.ordermodule.OrderKit;

class DataBaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    static final String ORDER_TABLE_NAME = "order_table";
    static final String ID = "_id";
    static final String STORE_EXTERNAL_ID = "external_id";
    static final String ORDER = "store_order";

    /**
     * OrderKit must already hold a context. DataBaseManager supplies the file name.
     */
    public DataBaseHelper(String databaseName) {
        super(OrderKit.getInstance().getContext(), databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        DBOperator.create(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        DBOperator.migrate(sqLiteDatabase, oldVersion);
    }
}
