/*
 * Decodes a byte array into a bitmap reduced to about 800 pixels wide, in two passes. A
 * bounds-only decode measures the image, calculateInSampleSize picks a subsampling factor from it,
 * and a second decode applies that factor plus density scaling.
 */
package ru.telledex.android.helpers.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtility {

    public static Bitmap decodeSampledBitmapFromByte(Context context, byte[] rawBytes) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight, which the
        // following lines read.
        options.inBitmap = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, 800, 600);
        // setting inJustDecodeBounds to false in preparation for
        // decoding the bitmap.
        options.inScaled = true;
        // Scaling by inTargetDensity over inDensity brings the subsampled width to about 800: a
        // 4000-pixel-wide image with sample size 8 decodes 500 wide, then scales by 6400 / 4000 to
        // 800.
        options.inDensity = options.outWidth;
        options.inTargetDensity = 800 * options.inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // generate the bitmap using the sample size.
        Bitmap bm = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length, options);
        return bm;
    }

    /**
     * Rounds the initial factor up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8: 5 becomes 8, 10 becomes 16.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int initialSize = computeInitialSampleSize(options, reqWidth, reqHeight);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Called with 800 and 600, maxPixels is 480000 and minSide is 600. For a 4000 by 3000 image,
     * lowerBound is ceil(sqrt(12000000 / 480000)) = 5 and upperBound is min(floor(4000 / 600),
     * floor(3000 / 600)) = 5, so 5 is returned.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outHeight;
        double h = options.outWidth;

        long maxPixels = minSideLength * maxNumOfPixels;
        int minSide = Math.min(maxNumOfPixels, minSideLength);
        int lowerBound = (maxPixels < 0) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxPixels));

        int upperBound = (minSide < 0) ? 128 : (int) Math.min(Math.floor(h / minSide), Math.floor(w / minSide));

        // When the side limit allows less reduction than the pixel budget needs, the larger
        // pixel-based factor wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxPixels < 0) && (minSide < 0)) {
            return 1;
        } else if (minSide < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
