/*
 * Sets up log4j to write an encrypted, size-rotated log file in a per-user folder, and offers
 * static level methods that log through log4j loggers named after the calling class. configure
 * must run before logging or listing user files, because it stores the folder that getLogFileName
 * and getUserLogFiles read. If the file appender cannot be created, logging falls back to LogCat
 * only. The other methods delete the current user's log files, the log files in the shared root,
 * user folders whose files are all stale, or the older log directory.
 */
package ru.telledex.android.helpers.logs;

import android.content.Context;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;

import ru.telledex.android.App;
import ru.telledex.android.helpers.FileUtils;
import ru.telledex.android.providers.auth.Authorization;

public class FileLogger {
    private static String logFileName = "app.log";
    private static String logFolder;

    public static void configure(Context ctx) {
        logFolder = Logger.getUserLogDir(ctx);

        MstLogConfigurator logConfigurator = new MstLogConfigurator();
        logConfigurator.setFileName(getLogFileName());
        logConfigurator.setFilePattern("%d{yyyy-MM-dd HH:mm:ss.SSSZ} %-5p [%c{2}] %m%n");
        logConfigurator.setUseFileAppender(true);
        // With two backups and a 4 MiB limit, up to three files are kept (app.log, app.log.1 and
        // app.log.2), about 12 MiB in total.
        logConfigurator.setMaxBackupSize(2);
        logConfigurator.setMaxFileSize(4 * 1024 * 1024);
        logConfigurator.setUseLogCatAppender(false);
        logConfigurator.setRootLevel(Level.INFO);
        try {
            logConfigurator.configure();
        }
        catch (RuntimeException ex) {
            logConfigurator.setUseFileAppender(false);
            enableLogCat(logConfigurator);
            logConfigurator.configure();
        }
    }

    private static void enableLogCat(LogConfigurator logConfigurator){
        logConfigurator.setUseLogCatAppender(true);
        logConfigurator.setLogCatPattern("%m%n");
    }

    public static void debug(Class caller, String msg) {
        org.apache.log4j.Logger.getLogger(caller).debug(msg);
    }

    public static void info(Class caller, String msg) {
        org.apache.log4j.Logger.getLogger(caller).info(msg);
    }

    public static void warn(Class caller, String msg) {
        org.apache.log4j.Logger.getLogger(caller).warn(msg);
    }

    public static void error(Class caller, String msg) {
        org.apache.log4j.Logger.getLogger(caller).error(msg);
    }

    /**
     * A null throwable becomes a plain error line; otherwise log4j records msg with the stack
     * trace, which is also printed to standard error.
     */
    public static void exception(Class caller, String msg, Throwable e) {
        if (e == null) {
            FileLogger.error(caller, msg);
        }
        else {
            org.apache.log4j.Logger.getLogger(caller).error(msg, e);
            e.printStackTrace();
        }
    }

    public static void exception(Class caller, Throwable e) {
        if (e == null) {
            FileLogger.error(caller, "--exception--");
        }
        else {
            org.apache.log4j.Logger.getLogger(caller).error("--exception--", e);
            e.printStackTrace();
        }
    }

    private static String getLogFileName() {
        return logFolder + logFileName;
    }

    /**
     * Reads the folder chosen by the last configure call, so it reflects the user who was signed
     * in at that time.
     */
    public static ArrayList<File> getUserLogFiles() {
        return getLogFiles(logFolder);
    }

    /**
     * Reconfiguring after the delete makes log4j reopen a fresh file in the current user's folder,
     * and the username is then written as that file's first entry.
     */
    public static void clearUserLogFiles() {
        deleteFiles(getUserLogFiles());
        configure(App.getInstance());
        String username = Authorization.getCurrentUsername();
        Logger.info(FileLogger.class, "username: " + username);
    }

    public static void clearLogFiles() {
        String rootLogDir = Logger.getLogDir(App.getInstance());
        if(rootLogDir == null) {
            return;
        }

        deleteFiles(getLogFiles(rootLogDir));
    }

    // Removes per-user log directories in which every file is at least 60 days old
    public static void deleteOldLogFiles() {
        String rootLogDir = Logger.getLogDir(App.getInstance());
        if(rootLogDir == null) {
            return;
        }

        File[] dirs = new File(rootLogDir).listFiles();
        if(dirs == null) {
            return;
        }

        long currentTime = new Date().getTime();
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if(files != null) {
                boolean shouldRemoveDir = true;
                for (File file : files) {
                    // The TimeUnit conversion truncates, so a file 59 days and 23 hours old counts
                    // as 59 days and keeps its folder. An empty folder has no recent file and is
                    // deleted.
                    long diffInMilliseconds = currentTime - file.lastModified();
                    long diffInDays = TimeUnit.DAYS.convert(diffInMilliseconds, TimeUnit.MILLISECONDS);
                    if (diffInDays < 60) {
                        shouldRemoveDir = false;
                        break;
                    }
                }
                if (shouldRemoveDir) {
                    FileUtils.deleteDir(dir.getAbsolutePath());
                }
            }
        }
    }

    private static ArrayList<File> getLogFiles(String folder) {
        File[] files = new File(folder).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The substring match accepts app.log and also its rolled backups such as
                // app.log.1.
                return file.getName().contains(".log");
            }
        });
        // listFiles gives null for a missing or unreadable folder, and that is turned into an
        // empty list.
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    private static void deleteFiles(List<File> files) {
        for (File file : files) {
            String absolutePath = file.getAbsolutePath();
            FileUtils.deleteFile(absolutePath);
        }
    }

    /**
     * Deletes the directory named OLD_LOG_DIR_NAME directly under the external cache directory and
     * stops at the first match. Nothing happens when that cache directory is unavailable.
     */
    public static void deleteOldDirWithUnsecuredLogNames(Context ctx) {
        File rootDirectory = Logger.getRootLogDir(ctx);
        if (rootDirectory != null) {
            File[] files = rootDirectory.listFiles();
            if(files != null){
                for (File file : files) {
                    if(file.getName().equals(Logger.OLD_LOG_DIR_NAME)){
                        FileUtils.deleteDir(file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
    }
}
