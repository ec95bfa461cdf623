/*
 * Manages photo files in a "photos" folder under the app's external files directory: it creates
 * uniquely named temp files there, lists them back by their suffix and deletes one by path through
 * FileUtils.
 */
package ru.telledex.android.helpers;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class ImageFileUtils {
    /**
     * Files get this suffix and getPhotos matches on it, so changing it hides existing files from
     * the listing.
     */
    public static final String EXTENSION = ".nomedia";
    private Context context;

    public ImageFileUtils(Context context) {
        this.context = context;
    }

    private String getDir() {
        return context.getExternalFilesDir(null) + "/photos";
    }

    public File createTempImageFile(String prefix) throws IOException {
        File dir = new File(getDir());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                // Returns null rather than throwing when the folder cannot be created, so callers
                // must check.
                return null;
            }
        }
        // createTempFile puts a random part between prefix and suffix, so repeated calls with one
        // prefix don't collide.
        return File.createTempFile(prefix, EXTENSION, dir);
    }

    public File[] getPhotos() {
        File dir = new File(getDir());
        if (!dir.exists()) {
            // A missing folder yields an empty array; listFiles itself can still return null on an
            // I/O error.
            return new File[0];
        }
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                // Matches the suffix anywhere in the name, not only at the end.
                return s.contains(EXTENSION);
            }
        });
    }

    public boolean removePhotoFile(String path) {
        return FileUtils.deleteFile(path);
    }

}
