/*
 * Cache durations counted in seconds, where MIN is 60 SEC, HOUR is 60 MIN and DAY is 24 HOUR.
 */
package me.lanmezo.libs.constant;

public interface CacheConstants {
    int SEC = 1;
    int MIN = 60;
    int HOUR = 3600;
    int DAY = 86400;
}
