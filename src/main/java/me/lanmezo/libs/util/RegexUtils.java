package me.lanmezo.libs.util;

import java.util.regex.Pattern;

/**
 * Pattern checks on text.
 */
public final class RegexUtils {

    /** A scheme, "://" and at least one more character, no white space. */
    private static final Pattern URL = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");

    private RegexUtils() {
    }

    public static boolean isURL(CharSequence input) {
        return input != null && URL.matcher(input).matches();
    }
}
