/*
 * Runs the SQL reads and writes on the order table, which holds one row per location external id
 * with the order text as given. Each method takes the connection from DataBaseManager.openDatabase
 * and returns it in a finally block, so the open count stays balanced when SQLite throws. A
 * SQLiteException is logged and not rethrown, so callers see it only as false, null or an empty
 * list.
 */
package android.telledex.ru.ordermodule.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.telledex.ru.ordermodule.OrderKit;
import android.telledex.ru.ordermodule.models.OrderCache;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class OrderDataBase {

    /**
     * Deletes any row with the same location id before inserting, so this path leaves one row per
     * id. id stays -1 if insert reports failure or if either call throws.
     */
    public boolean saveOrder(OrderCache orderCache) {
        OrderKit.getInstance().getLogger().logInfo(OrderDataBase.class, "saving order to DB: locationId " + orderCache.getLocationExternalId());

        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase database = manager.openDatabase();
        long id = -1;
        try {
            database.delete(DataBaseHelper.ORDER_TABLE_NAME, DataBaseHelper.STORE_EXTERNAL_ID + "=?", new String[]{orderCache.getLocationExternalId()});
            id = database.insert(DataBaseHelper.ORDER_TABLE_NAME, null, orderToContentValues(orderCache));
        } catch (SQLiteException e) {
            OrderKit.getInstance().getLogger().logError(OrderDataBase.class, "failed to save order to DB; reason: " + e);
        } finally {
            manager.closeDatabase();
        }
        return id != -1;
    }

    /**
     * Returns null both when no row matches and when the query throws. If several rows match, only
     * the first one the cursor yields is used.
     */
    public OrderCache getOrder(String locationExternalId) {
        OrderKit.getInstance().getLogger().logInfo(OrderDataBase.class, "getting order from DB: locationId " + locationExternalId);

        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase database = manager.openDatabase();
        OrderCache orderCache = null;
        try {
            Cursor cursor = database.query(DataBaseHelper.ORDER_TABLE_NAME, new String[]{DataBaseHelper.STORE_EXTERNAL_ID, DataBaseHelper.ORDER},
                DataBaseHelper.STORE_EXTERNAL_ID + "=?", new String[]{locationExternalId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                orderCache = cursorToOrder(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            OrderKit.getInstance().getLogger().logError(OrderDataBase.class, "failed to get order from DB; reason: " + e);
        } finally {
            manager.closeDatabase();
        }
        return orderCache;
    }

    /**
     * Applies the same delete-then-insert to each entry. id starts at 0 and becomes -1 on any
     * failed insert or exception, so one bad row makes the result false while rows already written
     * stay. An empty list returns true.
     */
    public boolean saveOrders(@NonNull List<OrderCache> orders) {
        OrderKit.getInstance().getLogger().logInfo(OrderDataBase.class, "saving array of orders to DB: size " + orders.size());

        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase database = manager.openDatabase();
        long id = 0;
        try {
            for (OrderCache c : orders) {
                database.delete(DataBaseHelper.ORDER_TABLE_NAME, DataBaseHelper.STORE_EXTERNAL_ID + "=?", new String[]{c.getLocationExternalId()});
                if (database.insert(DataBaseHelper.ORDER_TABLE_NAME, null, orderToContentValues(c)) == -1) {
                    id = -1;
                }
            }
        } catch (SQLiteException e) {
            OrderKit.getInstance().getLogger().logError(OrderDataBase.class, "failed to save all orders to DB; reason: " + e);
            id = -1;
        } finally {
            manager.closeDatabase();
        }
        return id != -1;
    }

    /**
     * On an empty table moveToFirst finds no row and the count loop does not run. If an exception
     * is thrown mid-loop, the rows read so far are still returned.
     */
    public List<OrderCache> getAllOrders() {
        OrderKit.getInstance().getLogger().logInfo(OrderDataBase.class, "getting all orders from DB");

        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase database = manager.openDatabase();
        List<OrderCache> allOrders = new ArrayList<>();
        try {
            Cursor cursor = database.query(DataBaseHelper.ORDER_TABLE_NAME, new String[]{DataBaseHelper.STORE_EXTERNAL_ID, DataBaseHelper.ORDER},
                null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    allOrders.add(cursorToOrder(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SQLiteException e) {
            OrderKit.getInstance().getLogger().logError(OrderDataBase.class, "failed to get all orders from DB; reason: " + e);
        } finally {
            manager.closeDatabase();
        }
        return allOrders;
    }

    /**
     * delete returns the number of rows removed, so a missing id still gives true. Only the
     * exception path, which sets id to -1, gives false.
     */
    public boolean deleteOrder(String locationExternalId) {
        OrderKit.getInstance().getLogger().logInfo(OrderDataBase.class, "delete order from DB: locationId " + locationExternalId);

        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase database = manager.openDatabase();
        long id;
        try {
            id = database.delete(DataBaseHelper.ORDER_TABLE_NAME, DataBaseHelper.STORE_EXTERNAL_ID + "=?", new String[]{locationExternalId});
        } catch (SQLiteException e) {
            OrderKit.getInstance().getLogger().logError(OrderDataBase.class, "failed to delete order from DB; reason: " + e);
            id = -1;
        } finally {
            manager.closeDatabase();
        }
        return id != -1;
    }

    /**
     * A null where clause removes every row while the table stays. Errors are only logged, so
     * callers cannot tell whether it worked.
     */
    public void drop() {
        OrderKit.getInstance().getLogger().logInfo(OrderDataBase.class, "drop orders table");

        DataBaseManager manager = DataBaseManager.getInstance();
        SQLiteDatabase database = manager.openDatabase();
        try {
            database.delete(DataBaseHelper.ORDER_TABLE_NAME, null, null);
        } catch (SQLiteException e) {
            OrderKit.getInstance().getLogger().logError(OrderDataBase.class, "failed to drop DB; reason: " + e);
        } finally {
            manager.closeDatabase();
        }
    }

    /**
     * Only the id and the order text are put, which leaves _id for SQLite to assign as the integer
     * primary key.
     */
    private ContentValues orderToContentValues(OrderCache orderCache) {
        ContentValues values = new ContentValues();
        values.put(DataBaseHelper.STORE_EXTERNAL_ID, orderCache.getLocationExternalId());
        values.put(DataBaseHelper.ORDER, orderCache.getOrder());
        return values;
    }

    /**
     * Columns are found by name, so any projection with both columns works. getColumnIndexOrThrow
     * throws IllegalArgumentException when a column is absent.
     */
    private OrderCache cursorToOrder(Cursor cursor) {
        String order = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.ORDER));
        String externalId = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.STORE_EXTERNAL_ID));
        return new OrderCache(externalId, order);
    }
}
