/*
 * Wraps the system clock, a same-day test, and conversions between epoch milliseconds, Date and
 * text through a DateFormat the caller passes in. The methods keep no state of their own, so they
 * can be called in any order.
 */
package me.lanmezo.libs.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers in milliseconds and the default time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static Date getNowDate() {
        return new Date();
    }

    /**
     * True when millis lies between today's 00:00:00.000 (included) and tomorrow's (excluded).
     */
    public static boolean isToday(long millis) {
        // Calendar.getInstance starts at the current moment in the default zone, and zeroing the
        // four fields moves it back to today's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long weeHours = calendar.getTimeInMillis();
        // Adding a calendar day rather than 24 hours lands on tomorrow's midnight even on days a
        // clock change makes 23 or 25 hours long; so 23:59:59.999 counts as today and the next
        // 00:00 does not.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return millis >= weeHours && millis < calendar.getTimeInMillis();
    }

    public static boolean isToday(Date date) {
        // A null date throws NullPointerException.
        return isToday(date.getTime());
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    /**
     * Returns -1 when time does not match format.
     */
    public static long string2Millis(String time, DateFormat format) {
        try {
            // DateFormat.parse(String) reads from the start of the text and may leave trailing
            // text unread.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

}
