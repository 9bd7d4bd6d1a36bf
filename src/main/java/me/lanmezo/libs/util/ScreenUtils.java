package me.lanmezo.libs.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The size of the whole screen in pixels, system bars included, in the current orientation.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return screenSize().x;
    }

    public static int getScreenHeight() {
        return screenSize().y;
    }

    private static Point screenSize() {
        WindowManager manager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
