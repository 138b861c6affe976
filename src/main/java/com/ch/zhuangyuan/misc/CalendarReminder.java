/*
 * Creates, finds and removes a daily calendar event through the system calendar content provider,
 * using the application-wide ContentResolver. addEvent picks the first calendar the provider lists
 * and inserts a recurring event. It then attaches a zero-minute alert reminder to the new event's
 * id. hasEvent and deleteEvent match events by exact title, so a caller can check for the event
 * before adding it to avoid a second copy.
 */
package com.ch.zhuangyuan.misc;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ch.zhuangyuan.application.App;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 签到日历提醒：每天 9 点一条日程，提前 0 分钟提醒。Needs READ_CALENDAR and WRITE_CALENDAR.
 */
public class CalendarReminder {
    /**
     * The title of the daily sign-in event.
     */
    public static final String SIGN_EVENT = "猪猪世界签到提醒";

    public static boolean hasEvent(String title) {
        // Only the _ID column is requested because only the row count matters; try-with-resources
        // closes the cursor.
        try (Cursor cursor = resolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
            // A null cursor from the provider counts as no match rather than an error.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * Adds the sign-in event to the first calendar; nothing when the device has no calendar.
     */
    public static void addEvent() {
        long calendarId;
        try (Cursor cursor = resolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // With no cursor or an empty calendar list there is nowhere to put the event, so
            // nothing is inserted.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            calendarId = cursor.getLong(0);
        }
        // This is today at 09:00:00 in the default time zone, with milliseconds left as they were;
        // if 9 o'clock has passed, the first occurrence lies in the past and the daily rule
        // repeats it.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, SIGN_EVENT);
        event.put(CalendarContract.Events.DESCRIPTION, "打开猪猪世界签到领金币");
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // The event gives a ten-minute DURATION instead of DTEND, and RRULE repeats it every day.
        event.put(CalendarContract.Events.DURATION, "PT10M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        // The device's default zone is used, so 9 o'clock follows local time.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri uri = resolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // Insert returns null when it fails; in that case no reminder is added.
        if (uri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last segment of the returned URI, for example .../events/42
        // gives 42.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    public static void deleteEvent(String title) {
        resolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
    }

    private static ContentResolver resolver() {
        return App.instance().getContentResolver();
    }
}
