/*
 * Acts as the static logging front end: info, warn, error and exception pass straight to
 * FileLogger, which writes through log4j. It also builds diagnostic text, namely a dump of logcat
 * entries and a device summary. It works out the log folders as well: the external cache
 * directory, its app_logs subfolder, and a per-user subfolder named by a SHA-1 hex digest of the
 * username.
 */
package ru.telledex.android.helpers.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Date;

import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.providers.auth.Authorization;

public class Logger {
    /**
     * Name of the earlier log directory under the external cache directory, which
     * FileLogger.deleteOldDirWithUnsecuredLogNames removes.
     */
    static final String OLD_LOG_DIR_NAME = "logs";
    static final String NEW_LOG_DIR_NAME = "app_logs";

    public static void debug(Object caller, String msg) {

    }

    public static void info(Class caller, String msg) {
        FileLogger.info(caller, msg);
    }

    public static void warn(Class caller, String msg) {
        FileLogger.warn(caller, msg);
    }

    public static void error(Class caller, String msg) {
        FileLogger.error(caller, msg);
    }

    public static void exception(Class caller, String msg, Throwable e) {
        FileLogger.exception(caller, msg, e);
    }

    public static void exception(Class caller, Throwable e) {
        FileLogger.exception(caller, e);
    }

    private static Class getClass(Object caller) {
        return caller instanceof Class ? (Class)caller : caller.getClass();
    }

    private static String s_separator = System.getProperty("line.separator");

    /**
     * Runs logcat once in dump mode, where -d exits after printing the buffer, with the
     * System.err:W filter. loggerMessage is placed between separators and followed by a blank
     * line, and the whole text is then encrypted as one string. Failures in exec or in reading
     * come out as IOException.
     */
    public static String getLogString(String loggerMessage) throws IOException {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("logcat -d System.err:W");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder data = new StringBuilder();
            data.append(s_separator).append(loggerMessage).append(s_separator).append(s_separator);
            for (String line; (line = reader.readLine()) != null; ) {
                data.append(line).append(s_separator);
            }
            return LogUtils.encryptLogString(data.toString());
        }
        finally {
            FileUtils.closeQuietly(reader);
        }
    }

    public static String getDeviceInfo(Context context) {
        StringBuilder data = new StringBuilder();
        data.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(s_separator).append("OS Code: ").append(Build.VERSION.SDK_INT)
                .append(s_separator).append("Device Time: ").append(new Date().toString()).append(s_separator);

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.append("AppVersion: ").append(pInfo.versionName).append(s_separator);
        }
        catch (PackageManager.NameNotFoundException ignored) {
            // A missing package entry is reported as version 0 instead of failing.
            data.append("AppVersion: ").append(0).append(s_separator);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        data.append("ScreenW: ").append(dm.widthPixels).append(s_separator).append("ScreenH: ").append(dm.heightPixels)
                .append(s_separator).append("ScreenD: ").append(dm.densityDpi).append(s_separator);
        long maxHeapSize = Runtime.getRuntime().maxMemory();
        // Integer division rounds down, so 201326592 bytes shows as 192 Mb. The last line has no
        // trailing separator.
        data.append("Max heap size: ").append(maxHeapSize / (1024 * 1024)).append(" Mb");
        return data.toString();
    }

    /**
     * Returns null when there is no external storage, the shared root when no user is signed in,
     * and otherwise the root plus the username hash and a separator.
     */
    public static String getUserLogDir(Context context) {
        String rootLogDir = getLogDir(context);
        if(rootLogDir == null) {
            return null;
        }
        String username = Authorization.getCurrentUsername();
        if(Strings.isNullOrEmpty(username)) {
            return rootLogDir;
        }
        return rootLogDir + getHashFromName(username) + File.separator;
    }

    static String getLogDir(Context context) {
        File dir = context.getExternalCacheDir();
        // Appending a File to a string uses its path. The result ends with a separator so that
        // file names can be added directly.
        return dir == null ? null : dir + File.separator + NEW_LOG_DIR_NAME + File.separator;
    }

    static File getRootLogDir(Context context) {
        return context.getExternalCacheDir();
    }

    private static String getHashFromName(String username) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(username.getBytes("UTF-8"));
            byte[] hash = digest.digest();

            StringBuilder usernameHash = new StringBuilder();
            for (byte hashByte : hash) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, which
                // pads small bytes: 0x0a becomes 10a and then 0a. The 20-byte SHA-1 digest
                // therefore gives 40 characters.
                usernameHash.append(Integer.toString((hashByte & 0xff) + 0x100, 16).substring(1));
            }
            return usernameHash.toString();
        }
        catch (Exception ignored) {
        }

        // If hashing fails, the raw username is used as the folder name.
        return username;
    }
}
