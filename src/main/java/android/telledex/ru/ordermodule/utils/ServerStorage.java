/*
 * Keeps the selected API server address in a private SharedPreferences file, behind a lazily
 * created singleton. On first creation the stored address is loaded; if none is stored, a default
 * is picked by the MstServer value. changeCurrentServer stores a new address and updates the
 * in-memory copy, and getMstServer maps the current address to a portal address. empty drops the
 * instance so the next getInstance reloads it, and clear also wipes the stored preferences.
 */
package android.telledex.ru.ordermodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telledex.ru.ordermodule.MstServer;

public class ServerStorage {

    private static ServerStorage sServerStorage;

    private static final String APP_PREFERENCES = "ORDER_MODULE_PREFERENCES";
    private static final String CURRENT_SERVER = "order_current_server";

    private SharedPreferences mPreferences;

    private String mCurrentServer;
    
    /**
     * Only the first call's context and mstServer are used; later calls return the existing
     * instance and ignore both arguments.
     */
    public static ServerStorage getInstance(Context context, MstServer mstServer) {
        if (sServerStorage == null) {
            sServerStorage = new ServerStorage(context, mstServer);
        }
        return sServerStorage;
    }

    private ServerStorage(Context context, MstServer mstServer) {
        // With a null context, the preferences and the current server both stay null.
        if (context != null) {
            mPreferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            mCurrentServer = loadCurrentServer(mstServer);
        }
    }

    public String getCurrentServer() {
        return mCurrentServer;
    }

    public String getMstServer() {
        // Any address other than the main API one maps to the test portal.
        if (mCurrentServer.equals("https://api-main.example")) return "https://portal-main.example";
        return "https://portal-test.example";
    }

    public void changeCurrentServer(String current_server) {
        saveCurrentServer(current_server);
        this.mCurrentServer = current_server;
    }
    
    public static void empty() {
        sServerStorage = null;
    }

    public static void clear(Context context) {
        empty();
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    private void saveCurrentServer(String current_server) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CURRENT_SERVER, current_server);
        editor.apply();
    }

    /**
     * A stored address always wins. The MstServer value only chooses the default: STAGING gets the
     * test API, and every other value gets the main one.
     */
    private String loadCurrentServer(MstServer mstServer) {
        switch (mstServer) {
            case PRODUCTION: return mPreferences.getString(CURRENT_SERVER, "https://api-main.example");
            case STAGING: return mPreferences.getString(CURRENT_SERVER, "https://api-test.example");
            default: return mPreferences.getString(CURRENT_SERVER, "https://api-main.example");
        }
    }
    
}
