/*
 * Packs the user's logs into a dated zip archive to send as feedback. packFeedbackFiles runs three
 * steps in order: it deletes every .zip in the log directory, rewrites sfa.log there with the log
 * text built from the device info, and then zips the files that FileLogger reports. The log
 * directory path and the device info are read once in the constructor.
 */
package ru.telledex.android.helpers;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.joda.time.DateTime;

import ru.telledex.android.helpers.logs.FileLogger;
import ru.telledex.android.helpers.logs.Logger;

public class FeedbackPacker {

    private static final String LOG_ZIP_NAME = "sfa";
    private static final String LOG_FILE_NAME = "sfa.log";
    private static final String ARCHIVE_EXTENSION = ".zip";
    /**
     * Taken from the context passed to the constructor; each step reads and writes in this
     * directory.
     */
    private final String logDirectoryPath;
    private final String deviceInfo;
    private final Context context;


    public FeedbackPacker(Context context){
        this.context = context.getApplicationContext();
        this.logDirectoryPath = Logger.getUserLogDir(context);
        this.deviceInfo = Logger.getDeviceInfo(context);
    }

    /**
     * @return упакованные в зип строки лога
     * @throws IOException
     */
    public File packFeedbackFiles() throws IOException {
        // Deleting old archives first means the dated zip below starts as a new file rather than
        // one left by an earlier call.
        deleteOldArchives();
        createLogCatFile();
        // Returns null when zip4j throws ZipException, so callers must check for it.
        return zipLogFile();
    }

    /**
     * Удаляем предыдущие архивы.
     */
    private void deleteOldArchives(){
        File logDir = new File(logDirectoryPath);
        // A missing directory means there is nothing to delete; the filter keeps only names ending
        // in .zip, and each delete result is ignored.
        if(logDir.exists()) {
            File[] zippedLogFiles = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(ARCHIVE_EXTENSION);
                }
            });
            for(File file : zippedLogFiles) {
                file.delete();
            }
        }
    }


    /**
     * сжимаем файлы логов пользователя в один архив, названный по дате
     * @return архив или null, если сжать не удалось
     */
    private File zipLogFile() throws IOException {
        // The archive is named by the formatted current date plus .zip and placed in the log
        // directory.
        String date = DateHelper.getDateStringForLog(new DateTime());
        File zipLogFile = new File(logDirectoryPath, date + ARCHIVE_EXTENSION );

        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

        try {
            ZipFile zipFile = new ZipFile(zipLogFile);
            // The entries come from FileLogger.getUserLogFiles, not from a listing of this
            // directory.
            zipFile.addFiles(FileLogger.getUserLogFiles(), parameters);
            return zipFile.getFile();
        } catch (ZipException e) {
            e.printStackTrace();
            // Only ZipException is turned into null here; an IOException from the earlier steps
            // still reaches the caller.
            return null;
        }
    }

    private synchronized File createLogCatFile() throws IOException {
        File file = new File(logDirectoryPath, LOG_FILE_NAME);
        // Удаляем, если имеется
        if (file.exists()) {
            file.delete();
        }

        // Создаём директорию, если она не существует
        File dir = new File(logDirectoryPath);
        // mkdirs also creates missing parent directories, so the first write succeeds even on a
        // fresh install.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String content = Logger.getLogString(deviceInfo);
        file.createNewFile();
        writeFile(file, content);
        return file;
    }

    private void writeFile(File file, String content) throws IOException {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
        } finally {
            // The writer is closed in finally whether or not the write succeeded, and a close
            // failure is not reported.
            FileUtils.closeQuietly(writer);
        }
    }
}
