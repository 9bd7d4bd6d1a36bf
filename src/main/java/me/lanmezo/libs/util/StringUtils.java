package me.lanmezo.libs.util;

import android.text.TextUtils;

/**
 * Null-safe string comparisons.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Whether both hold the same characters, whatever their types; two nulls are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
