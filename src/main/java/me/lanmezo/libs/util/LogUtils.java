package me.lanmezo.libs.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Debug logging under one tag.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /**
     * Logs the contents joined by ", ". Arrays are printed element by element, null as "null".
     */
    public static void d(Object... contents) {
        Log.d(TAG, format(contents));
    }

    private static String format(Object... contents) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            if (contents[i] instanceof Object[]) {
                builder.append(Arrays.deepToString((Object[]) contents[i]));
            } else {
                builder.append(contents[i]);
            }
        }
        return builder.toString();
    }

}
