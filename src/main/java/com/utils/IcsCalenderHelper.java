/*
 * Writes an event to the device calendar through the CalendarContract provider and, when a
 * reminder is wanted, adds an alert reminder tied to the new event's id. Start and end are
 * milliseconds since the epoch and are stored with the device's default time zone.
 */
package com.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

public class IcsCalenderHelper {
    private static Activity activityObj;

    public static void initActivityObj(Activity objRef)
    {
        activityObj = objRef;
    }


    private static final String DEBUG_TAG = "CalenderActivity";

    //startTimeMilliseconds -- start of the event in milliseconds
    //endTimeMilliseconds -- end of the event in milliseconds

    public static void makeCalenderEntry(Activity activityObj, String eventTitle, String eventDescription
            ,String eventLocation,long startTimeMilliseconds, long endTimeMilliseconds,boolean isAllDay,boolean isReminderEnable,int selectedCalenderIndex, int minutesForReminder )
    {

        ContentResolver cr = activityObj.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.DTSTART, startTimeMilliseconds);
        values.put(CalendarContract.Events.DTEND, endTimeMilliseconds);

        values.put(CalendarContract.Events.TITLE, eventTitle);
        values.put(CalendarContract.Events.DESCRIPTION, eventDescription);
        // Stored as the event's calendar id, so the value must be the _ID of an existing calendar.
        values.put(CalendarContract.Events.CALENDAR_ID, selectedCalenderIndex);

        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

        if(isAllDay)
        {
            values.put(CalendarContract.Events.ALL_DAY, true);
        }

        if(isReminderEnable)
        {
            // Set only in the same case that adds a reminder row below.
            values.put(CalendarContract.Events.HAS_ALARM, true);
        }
        // The provider requires a time zone for a non-recurring event and rejects the insert
        // without one.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());


        // Returns null without calendar write permission or with a wrong calendar id; then no
        // event and no reminder is made.
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return;
        }

// get the event ID that is the last element in the Uri
        long eventID = Long.parseLong(uri.getLastPathSegment());

        if(isReminderEnable)
        {

            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminderValues.put(CalendarContract.Reminders.METHOD,
                    CalendarContract.Reminders.METHOD_ALERT);
            // Counted in minutes before the start, so 15 fires the alert 15 minutes before
            // DTSTART.
            reminderValues.put(CalendarContract.Reminders.MINUTES,
                    minutesForReminder);
            activityObj.getContentResolver().insert( CalendarContract.Reminders.CONTENT_URI, reminderValues);
        }

    }


}
