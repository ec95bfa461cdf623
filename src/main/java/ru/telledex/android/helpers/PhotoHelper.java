/*
 * Reads only the photo's size first, decodes a power-of-two subsample, then scales it to fit
 * MAX_PHOTO_SIDE and rotates it by its EXIF orientation in one matrix before overwriting the file
 * as JPEG. Bitmap.compress writes no EXIF, so the time and optional GPS tags are written onto the
 * new file afterwards. IO errors and running out of memory are logged, not thrown.
 */
package ru.telledex.android.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.support.annotation.Nullable;

import org.joda.time.DateTime;

import java.io.FileOutputStream;
import java.io.IOException;

import ru.telledex.android.helpers.logs.Logger;

/**
 * Prepares a taken photo for the report: scales it down, turns it upright and stamps the shot
 * time and place into its EXIF data.
 */
public class PhotoHelper {

    /**
     * The longer side of a saved photo is at most this many pixels.
     */
    private static final int MAX_PHOTO_SIDE = 1600;
    /**
     * JPEG quality on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 85;

    /**
     * Rewrites the photo at the path in place. A missing or unreadable file is left as it is.
     */
    public static void processPhotoAndSave(String path, @Nullable Location location, DateTime time) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated; a non-positive size means the file is missing or is not an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                Logger.warn(PhotoHelper.class, "Фото не найдено или повреждено: " + path);
                return;
            }
            int sampleSize = 1;
            // Doubles while the halved side stays at least 1600, so the decoded side never falls
            // below the limit; for example 4000 px: 4000/2 = 2000 passes, 4000/4 = 1000 stops, so
            // the sample size is 2 and 2000 px is decoded.
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_PHOTO_SIDE) {
                sampleSize *= 2;
            }
            // New options, so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                Logger.warn(PhotoHelper.class, "Не удалось прочитать фото: " + path);
                return;
            }

            // For the 2000 px decode the scale is 1600/2000 = 0.8; a photo already within the
            // limit gives a scale of 1 or more and is not enlarged.
            float scale = (float) MAX_PHOTO_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            if (scale < 1) {
                matrix.postScale(scale, scale);
            }
            // The orientation is read from the file before it is overwritten, because the new JPEG
            // no longer carries it.
            matrix.postRotate(getRotation(new ExifInterface(path)));
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            FileOutputStream out = new FileOutputStream(path);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            // createBitmap can return the same bitmap when nothing changes, so result is recycled
            // only when it is a separate object.
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();

            ExifInterface exif = new ExifInterface(path);
            // EXIF wants this exact date layout with colons.
            exif.setAttribute(ExifInterface.TAG_DATETIME, time.toString("yyyy:MM:dd HH:mm:ss"));
            if (location != null) {
                // The coordinate is stored as an absolute value; its sign goes into the matching
                // reference tag.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifCoordinate(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifCoordinate(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
            }
            exif.saveAttributes();
        } catch (IOException | OutOfMemoryError e) {
            Logger.exception(PhotoHelper.class, "Ошибка обработки фото " + path, e);
        }
    }

    /**
     * Only the three plain rotations are mapped; mirrored or unknown orientations give 0.
     */
    private static int getRotation(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Degrees as EXIF rationals, e.g. 55.7558 becomes "55/1,45/1,20880/1000".
     */
    private static String toExifCoordinate(double value) {
        // The sign is dropped here; seconds are kept in thousandths, matching the "/1000"
        // denominator.
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutesFull = (abs - degrees) * 60;
        int minutes = (int) minutesFull;
        int seconds = (int) Math.round((minutesFull - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
