/*
 * Wraps the Android calendar provider for feeding-plan events. addCalendarEvent finds or creates a
 * calendar through getCalendarId, inserts a daily repeating event, then attaches a reminder
 * through insertReminder and returns both ids in a CalendarEventBean. getCalendarEvents reads the
 * same calendar back, and the delete and reminder methods act on ids the caller keeps. Every
 * provider call catches its own exceptions, so failures show up as null, 0, -1 or an empty list,
 * never as a thrown error.
 */
package com.sydevia.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.sydevia.data.CalendarEventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The system calendar's side of the feeding plans: daily events with an alarm at their time, kept
 * in the first writable calendar (a local one is made when there is none). Ids below 1 mean the
 * call failed (no permission, no calendar provider).
 */
public class HttpResponse {
    /**
     * Used as the name, account name, display name and owner of the local calendar that
     * getCalendarId creates when no writable calendar exists.
     */
    private static final String LOCAL_ACCOUNT = "feeding_plan";
    /** Each plan event lasts ten minutes and repeats every day. */
    private static final long EVENT_MILLIS = 10 * 60 * 1000L;

    /**
     * Adds a daily event at startTime with an alarm reminderMinutes before it; null on failure.
     */
    public static CalendarEventBean addCalendarEvent(Context context, String title, String description,
                                                     long startTime, int reminderMinutes) {
        try {
            long calendarId = getCalendarId(context);
            if (calendarId < 1) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.DTSTART, startTime);
            // 10 * 60 * 1000 / 1000 gives "P600S", an RFC 5545 duration. The provider wants
            // DURATION instead of DTEND on a repeating event, so no end time is written here.
            values.put(CalendarContract.Events.DURATION, "P" + EVENT_MILLIS / 1000 + "S");
            values.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            // The calendar provider rejects an event insert that has no EVENT_TIMEZONE.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // Without calendar permission this throws a SecurityException, which the catch below
            // turns into a null result.
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            CalendarEventBean bean = new CalendarEventBean();
            // parseId reads the new row's id from the last path segment of the returned URI.
            bean.setId(ContentUris.parseId(uri));
            bean.setTitle(title);
            bean.setDescription(description);
            bean.setStartTime(startTime);
            // The end time is computed, not read back from the provider: a start of 1000 ms gives
            // an end of 601000 ms.
            bean.setEndTime(startTime + EVENT_MILLIS);
            // The reminder can only be inserted once the event id is known. If it fails, the bean
            // is still returned, with reminderId -1 and reminderAble false.
            long reminderId = insertReminder(context, bean.getId(), reminderMinutes);
            bean.setReminderId(reminderId);
            bean.setReminderAble(reminderId > 0);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes an event (and with it its reminders); the number of rows deleted. */
    public static int deleteCalendarEvent(Context context, long eventId) {
        try {
            // Returns 0 both when no row matched and when the call threw.
            return context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The events of the plan calendar. */
    public static List<CalendarEventBean> getCalendarEvents(Context context) {
        List<CalendarEventBean> events = new ArrayList<>();
        // Even this read can create the local calendar when the phone has no writable one.
        long calendarId = getCalendarId(context);
        if (calendarId < 1) {
            return events;
        }
        String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
        // DELETED = 0 skips rows that are marked deleted but not yet purged. Try-with-resources
        // closes the cursor, and a null cursor is allowed there.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                new String[]{String.valueOf(calendarId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                CalendarEventBean bean = new CalendarEventBean();
                bean.setId(cursor.getLong(0));
                bean.setTitle(cursor.getString(1));
                bean.setDescription(cursor.getString(2));
                bean.setStartTime(cursor.getLong(3));
                // Repeating events have no end, only a duration
                bean.setEndTime(cursor.isNull(4) ? cursor.getLong(3) + EVENT_MILLIS : cursor.getLong(4));
                events.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /** The id of the event's first reminder, or -1 when it has none. */
    public static long getReminderId(Context context, long eventId) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders._ID}, CalendarContract.Reminders.EVENT_ID + " = ?",
                new String[]{String.valueOf(eventId)}, null)) {
            // With no sort order, "first" is whatever order the provider returns.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Adds an alarm at the event's time; the reminder id, or -1. */
    public static long addReminder(Context context, long eventId) {
        // A reminder of 0 minutes fires at the event's start.
        return insertReminder(context, eventId, 0);
    }

    /** Deletes a reminder; the number of rows deleted. */
    public static int deleteReminder(Context context, long reminderId) {
        try {
            return context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Callers treat any id above 0 as success, and -1 covers both a null URI and an exception.
     */
    private static long insertReminder(Context context, long eventId, int minutes) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            values.put(CalendarContract.Reminders.MINUTES, minutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
            return uri == null ? -1 : ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The first visible calendar the app may write to; a local one is added when there is none. */
    private static long getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Access levels rise with rights, so the filter ">= contributor" keeps only visible
        // calendars that can take new events.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ? AND "
                        + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            // No sort order is given, so the calendar chosen is the first row the provider
            // returns.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // If the query fails (for example, no permission), -1 is returned without trying to
            // create a calendar.
            e.printStackTrace();
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.NAME, LOCAL_ACCOUNT);
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LOCAL_ACCOUNT);
            values.put(CalendarContract.Calendars.VISIBLE, 1);
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, LOCAL_ACCOUNT);
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            // The provider only accepts a new calendar from a sync-adapter caller, with the
            // account name and type in the URI. The local account type lets the calendar exist
            // without any real account.
            Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            Uri created = resolver.insert(uri, values);
            // -1 on failure, which the callers' "calendarId < 1" checks treat as no calendar.
            return created == null ? -1 : ContentUris.parseId(created);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
