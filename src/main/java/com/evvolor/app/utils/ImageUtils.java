package com.evvolor.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap scaling for uploads and photobook pages, and the print ratios of the product types.
 */
public class ImageUtils {

    public static ImageUtils imageUtils = new ImageUtils();

    /**
     * Mode 0 fits the whole image inside width x height, keeping its ratio. Mode 1 fills the
     * width x height tile and crops the overflow evenly from both sides. Without a size the photo
     * is decoded as it is. Returns null when the file cannot be decoded.
     */
    public Bitmap scaleImage(String path, int width, int height, int mode) {
        if (width <= 0 || height <= 0) {
            // Products without a print size (albums) keep the photo's own size.
            return BitmapFactory.decodeFile(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return null;
        }
        float scaleX = (float) width / sourceWidth;
        float scaleY = (float) height / sourceHeight;
        float scale = mode == 1 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);

        // Decodes at the smallest power-of-two reduction that still has enough pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (scale * options.inSampleSize * 2 <= 1) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int scaledWidth = Math.max(1, Math.round(sourceWidth * scale));
        int scaledHeight = Math.max(1, Math.round(sourceHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, scaledWidth, scaledHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        if (mode != 1) {
            return scaled;
        }
        Bitmap tile = Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2,
                Math.min(width, scaledWidth), Math.min(height, scaledHeight));
        if (tile != scaled) {
            scaled.recycle();
        }
        return tile;
    }

    /**
     * Width to height of a print, as CropImageActivity crops it: type 1 is 6:4, 2 is 7:5, 3 is
     * 10:8, and the square types 4 to 6 (and any other) are 1:1.
     */
    private static float getRatio(int type) {
        switch (type) {
            case 1:
                return 6f / 4f;
            case 2:
                return 7f / 5f;
            case 3:
                return 10f / 8f;
            default:
                return 1f;
        }
    }

    /**
     * e.g. width 300 of type 1 gives 200.
     */
    public static int getHeightByWidthAndType(int width, int type) {
        return Math.round(width / getRatio(type));
    }

    /**
     * e.g. height 200 of type 1 gives 300.
     */
    public static int getWidthByHeightAndType(int height, int type) {
        return Math.round(height * getRatio(type));
    }
}
