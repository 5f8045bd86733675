package com.fenvalor.appsstar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a photo file scaled to a given width.
 */
public class ResizeImage {
    public ResizeImage(Context context) {
    }

    /**
     * The file decoded and scaled to width, keeping its proportions; a large file is decoded with
     * a sample size first so it fits in memory. Null when the file is no decodable image.
     */
    public Bitmap getBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }
}
