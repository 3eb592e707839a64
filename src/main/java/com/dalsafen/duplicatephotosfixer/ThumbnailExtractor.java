package com.dalsafen.duplicatephotosfixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes the small square thumbnail that ImageProcessor hashes. The file is decoded at a reduced
 * sample size and BicubicScaleFilter scales it to the exact size.
 */
public class ThumbnailExtractor {

    public enum THUMBNAIL_KIND { NANO_KIND }

    /**
     * ImageProcessor reads 64x64 = 4096 pixels.
     */
    private static final int NANO_SIZE = 64;

    private final Context context;

    public ThumbnailExtractor(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the file does not decode as an image.
     */
    public Bitmap createImageThumbnail(String path, THUMBNAIL_KIND kind) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Halve while both sides stay at least twice the thumbnail size.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= NANO_SIZE * 2
                && options.outHeight / (options.inSampleSize * 2) >= NANO_SIZE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int[] argb = new int[width * height];
        decoded.getPixels(argb, 0, width, 0, 0, width, height);
        decoded.recycle();
        int[] scaled = new BicubicScaleFilter(NANO_SIZE, NANO_SIZE).filter(argb, width, height);
        return Bitmap.createBitmap(scaled, NANO_SIZE, NANO_SIZE, Bitmap.Config.ARGB_8888);
    }
}
