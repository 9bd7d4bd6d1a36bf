package me.lanmezo.libs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps from files.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The decoded image file, or null when it cannot be read.
     */
    public static Bitmap getBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
