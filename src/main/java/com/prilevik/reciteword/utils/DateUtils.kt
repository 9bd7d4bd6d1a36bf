/*
 * Second-based timestamps, UTC+8 start-of-day, and a same-calendar-day check using the device's
 * default time zone.
 */
package com.prilevik.reciteword.utils

import java.util.Calendar
import java.util.Date

import me.lanmezo.libs.constant.CacheConstants

object DateUtils {
    /**
     * 获取当天零时秒级时间戳
     */
    val weeHoursTimeStamp: Int
        get() = getWeeHoursTimeStamp(timeStamp)

    /**
     * 获取指定时间零时零刻时间戳（按 UTC+8 计算）
     */
    fun getWeeHoursTimeStamp(now: Int = timeStamp): Int {
        // Adding 28800 seconds shifts the time into UTC+8; the remainder modulo DAY is the time
        // since local midnight, so subtracting it removes that part.
        return now - (now + 28800) % CacheConstants.DAY
    }

    /**
     * 获取当前秒级时间戳
     */
    val timeStamp: Int
        get() = (System.currentTimeMillis() / 1000).toInt()

    /**
     * 判断两个日期是否同一天
     */
    fun isSameDay(d1: Date?, d2: Date?): Boolean {
        // If either date is null, including both, they count as different days.
        if (d1 == null || d2 == null) return false
        val instance1 = Calendar.getInstance()
        instance1.time = d1
        val instance2 = Calendar.getInstance()
        instance2.time = d2
        return instance1[Calendar.ERA] == instance2[Calendar.ERA] && instance1[Calendar.YEAR] == instance2[Calendar.YEAR] && instance1[Calendar.DAY_OF_YEAR] == instance2[Calendar.DAY_OF_YEAR]
    }
}
