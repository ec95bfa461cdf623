/*
 * Builds per-user database file names from the saved "username" preference, copies the chosen
 * database from app storage to the root of external storage, and offers that copy through the
 * system share chooser. sendInternalDatabase runs getDbName, then copyDatabaseToExternalCard, then
 * attaches the copy only if one was produced. It also logs the battery level together with the
 * time since boot.
 */
package ru.telledex.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormat;

import ru.telledex.android.App;
import ru.telledex.android.database.DataBaseHelper;
import ru.telledex.android.helpers.logs.Logger;

public final class SupportUtils {

    public enum DatabaseType {
        REPORT,
        TRADE_POINT
    }

    /**
     * copy data base file into external card
     */
    static File copyDatabaseToExternalCard(String databaseName) {

        // Resolved through the App context, so this is the app's own database directory for this
        // name.
        File fileSrc = App.getInstance().getDatabasePath(databaseName);
        
        // A null result makes sendInternalDatabase send the share intent without an attachment.
        if (!fileSrc.exists()) {
            Logger.warn(DataBaseHelper.class, databaseName + " was not created yet");
            return null;
        }

        // The copy gets the prefix "mst_", so "user.db" is copied to "<external
        // storage>/mst_user.db".
        File fileDst = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mst_" + databaseName);

        if (!fileDst.exists()) {
            fileDst.delete();
        }

        InputStream in;
        try {
            in = new FileInputStream(fileSrc);
            // FileOutputStream truncates an existing target, so a repeated send replaces the
            // earlier copy.
            OutputStream out = new FileOutputStream(fileDst);

            // Transfer bytes from in to out

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch (IOException e) {
            // An I/O failure returns null, the same result as a missing source, so the share still
            // opens without an attachment.
            e.printStackTrace();
            return null;
        }

        return fileDst;
    }

    /**
     * The name is the stored username plus a suffix: "agent" becomes "agent_tradePoints.db" for
     * TRADE_POINT and "agent.db" for REPORT.
     */
    public static String getDbName(Context context, DatabaseType databaseType) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String username = prefs.getString("username", "");
        username = prefs.getString("username", "");
        if (databaseType == SupportUtils.DatabaseType.TRADE_POINT) {
            username += "_tradePoints.db";
        } else {
            username += ".db";
        }

        return username;
    }

    /**
     * Открывает системный диалог для отправки файла с БД всем желающим, в том числе по почте.
     */
    public static void sendInternalDatabase(Context context, DatabaseType databaseType) {

        String username = getDbName(context, databaseType);

        // Null when the database has not been created yet or the copy failed.
        File attachmentFile = copyDatabaseToExternalCard(username);
        //отправим файл

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "БД telleDex : " + username);


        if (attachmentFile != null && attachmentFile.exists()) {

            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentFile.getAbsolutePath()));
        }
        emailIntent.setType("text/Message");
        // The chooser lets the user pick any app that handles ACTION_SEND, not only mail.
        context.startActivity(Intent.createChooser(emailIntent, "Отправка базы данных"));
    }

    public static void logBatteryLevel(Context context) {

        int batteryLevel = getBatteryLevel(context);
        String elapsedString = printElapsedRealTime();
        Logger.info(SupportUtils.class, "battery level : " + batteryLevel + "%; et : " + elapsedString);
    }

    public static int getBatteryLevel(Context context) {

        int level = -1;
        // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED broadcast without
        // registering anything, and level stays -1 if there is none or the extra is absent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
        return level;
    }

    public static String printElapsedRealTime() {

        long milliseconds = SystemClock.elapsedRealtime();
        // elapsedRealtime counts milliseconds since boot, including deep sleep. The span is split
        // into fields and normalized, so 90061000 ms comes out as 1 day, 1 hour, 1 minute and 1
        // second, written in words.
        Period period = new Period(0L, milliseconds);
        period = period.normalizedStandard();

        return PeriodFormat.getDefault().print(period);

    }
}
