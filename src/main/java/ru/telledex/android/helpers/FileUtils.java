/*
 * Small file helpers: closing a stream without IOException, deleting a single file or a whole
 * directory tree with a boolean result, and reading a file completely into a byte array. The two
 * delete helpers catch every exception, log it through Logger, and report failure as false instead
 * of throwing.
 */
package ru.telledex.android.helpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.logs.Logger;

public class FileUtils {

    /**
     * A null argument is skipped, and an IOException from close is dropped, so callers never get
     * an IOException from here.
     */
    public static void closeQuietly(Closeable writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {}
        }
    }


    /**
     * @param path путь (full) до удаляемого файла
     * @return true - удалось удалить, false - в других случаях
     */
    public static boolean deleteFile(String path){
        File file;
        try {
            // A null or empty path returns false at once, before any File is built and without a
            // log line.
            if (Strings.isNullOrEmpty(path)) {
                return false;
            }
            file = new File(path);
            if (file.exists()) {

                // false covers both a delete that was refused and a missing file; true comes only
                // from a successful File.delete.
                if (!file.delete()) {
                    Logger.info(FileUtils.class, "невозможно удалить файл: " + path);
                    return false;
                }
                return true;
            } else {
                Logger.info(FileUtils.class, "удаляемый файл отсутствует: " + path);
                return false;
            }
        } catch (Exception e) {
            Logger.exception(FileUtils.class, "невозможно удалить файл: " + path, e);
            return false;
        }
    }

    /**
     * @param path путь (full) до директории, которую удаляем
     * @return true - удалось удалить, false - в других случаях
     */
    public static boolean deleteDir(String path){
        File file;
        try {
            if (Strings.isNullOrEmpty(path)) {
                Logger.info(FileUtils.class, "пустой путь к директории: " + path);
                return false;
            }
            file = new File(path);
            if (file.exists()) {
                // A path naming a regular file is refused with false rather than deleted.
                if (file.isDirectory()) {
                    // Commons IO removes the directory with all its contents; an IOException from
                    // it falls into the catch below and yields false.
                    org.apache.commons.io.FileUtils.deleteDirectory(file);
                    return true;
                } else {
                    Logger.info(FileUtils.class, "удаляемый файл - не директория: " + path);
                    return false;
                }

            } else {
                Logger.info(FileUtils.class, "удаляемая директория отсутствует: " + path);
                return false;
            }
        } catch (Exception e) {
            Logger.exception(FileUtils.class, "невозможно удалить директорию: " + path, e);
            return false;
        }

    }

    /**
     * Читает файл целиком в массив байт; если прочитано меньше байт, чем длина файла, бросает IOException
     **/
    public static byte[] readFileToByteArray(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            int length = (int) file.length();

            byte[] bytes = new byte[length];
            // Only one read call is made; an empty file has length 0, read returns 0, and an empty
            // array is returned.
            int read = in.read(bytes);
            // A read that returns fewer bytes than the file length raises IOException with both
            // counts; try-with-resources closes the stream in either case.
            if (read != length){
                throw new IOException(String.format("Unexpected read bytes: expected %s, read %s", length, read));
            }
            return bytes;
        }
    }
}
