/*
 * Adapts the social library's JSON hook to Gson, for both parsing and writing.
 */
package com.prilevik.reciteword.rw

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer

import java.text.DateFormat
import java.util.Date

import me.lanmezo.social.adapter.IJsonAdapter

class SocialJsonAdapter : IJsonAdapter {

    /**
     * Any parse failure is printed and turned into null rather than thrown.
     */
    override fun <T> toObj(jsonString: String, cls: Class<T>): T? {
        try {
            return Gson().fromJson(jsonString, cls)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun toJson(`object`: Any): String {
        // Builds a new Gson on each call; the registered Date serializer comes before the
        // date-format adapter, so dates are written as epoch milliseconds.
        return GsonBuilder().registerTypeAdapter(Date::class.java, JsonSerializer<Date> { src, typeOfSrc, context -> JsonPrimitive(src.time) }).setDateFormat(DateFormat.LONG).create().toJson(`object`)
    }
}
