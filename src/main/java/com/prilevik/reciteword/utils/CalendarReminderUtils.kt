package com.prilevik.reciteword.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract

import com.prilevik.reciteword.R

import java.util.TimeZone

/**
 * Daily reminders in the system calendar, kept in a local calendar of the app's own. The caller
 * holds the calendar permissions.
 */
object CalendarReminderUtils {

    private const val ACCOUNT_NAME = "ReciteWord"
    private const val CALENDAR_NAME = "ReciteWord"

    /**
     * Adds an event with this title that repeats every day from reminderTime (ms) on, with an
     * alert previousMinutes before each one. Events of the app's calendar with the same title are
     * removed first, so the reminder time is replaced rather than added to.
     */
    fun addCalendarEvent(context: Context, title: String, description: String, reminderTime: Long, previousMinutes: Int) {
        val calendarId = findCalendar(context) ?: createCalendar(context) ?: return
        deleteEvents(context, calendarId, title)
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, reminderTime)
            // a repeating event has a duration instead of an end
            put(CalendarContract.Events.DURATION, "PT10M")
            put(CalendarContract.Events.RRULE, "FREQ=DAILY")
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.HAS_ALARM, 1)
        }
        val eventId = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
                ?.lastPathSegment?.toLongOrNull() ?: return
        val reminder = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, previousMinutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
    }

    /**
     * Deletes the events of the app's calendar with this title.
     */
    fun deleteCalendarEvent(context: Context, title: String) {
        val calendarId = findCalendar(context) ?: return
        deleteEvents(context, calendarId, title)
    }

    private fun deleteEvents(context: Context, calendarId: Long, title: String) {
        context.contentResolver.delete(CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.TITLE} = ?",
                arrayOf(calendarId.toString(), title))
    }

    /**
     * The id of the app's local calendar, or null when there is none yet.
     */
    private fun findCalendar(context: Context): Long? {
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID),
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL), null)?.use { cursor ->
            return if (cursor.moveToFirst()) cursor.getLong(0) else null
        }
        return null
    }

    /**
     * Creates the app's local calendar; a local account's calendar is inserted as its sync adapter.
     */
    private fun createCalendar(context: Context): Long? {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.app_name))
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#4D93FD"))
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        }
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build()
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull()
    }
}
