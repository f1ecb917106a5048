/*
 * Adds an event with one reminder to the device calendar through the CalendarContract content
 * provider, and reports the outcome through a callback. addCalendarEvent first looks up a local
 * calendar that matches a fixed name, account name and local account type. It creates that
 * calendar as a sync adapter only when the lookup returns a negative id. It then skips the insert
 * when an event with the same title, description, start and end already exists, and answers 2.
 * Otherwise it inserts the event, attaches a reminder to the new event id and answers 1. Missing
 * calendar permissions and failed calendar or event inserts go to onError.
 */
package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.iqiyi.webview.log.Logger;
import app.webcontainer.core.model.CalendarEventInfo;

import java.util.TimeZone;

public class CalendarUtils {

    /**
     * Inserts a visible, owner-access local calendar and returns its row id, parsed from the URI
     * the provider returns. It returns -1 when WRITE_CALENDAR is not granted or the provider
     * returns no URI. The calendar's time zone is the device default at the time of the call.
     */
    private static long addCalendarAccount(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            TimeZone timeZone = TimeZone.getDefault();
            ContentValues value = new ContentValues();
            value.put(CalendarContract.Calendars.NAME, "爱奇艺日历");

            value.put(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户");
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "星河");
            value.put(CalendarContract.Calendars.VISIBLE, 1);
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "本地账户");
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

            // The provider accepts new calendar rows only from a sync adapter, so the URI marks
            // the call as coming from one and names the same local account as the values.
            Uri calendarUri = Uri.parse("content://com.android.calendar/calendars");
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            Uri result = context.getContentResolver().insert(calendarUri, value);
            if (result != null) {
                long id = ContentUris.parseId(result);
                Logger.debug("CalendarUtils", "addCalendarAccount # calendarId = ", id);
                return id;
            } else {
                Logger.debug("CalendarUtils", "addCalendarAccount # calendarId = ", -1L);
                return -1;
            }
        } else {
            Logger.debug("CalendarUtils", "addCalendarAccount>>>没有WRITE_CALENDAR权限！");
            return -1;
        }
    }

    /**
     * Returns the _id of the first calendar whose name, account name and account type match what
     * addCalendarAccount writes. It returns -1 when READ_CALENDAR is not granted, the query
     * returns null or no row matches. Only _id is projected, so column 0 is the id.
     */
    private static long getCustomCalendarId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            long ret = -1;
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
            };

            String selection = "((" + CalendarContract.Calendars.NAME + " = ?) AND ("
                    + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND ("
                    + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";
            String[] selectionArgs = new String[]{"爱奇艺日历", "本地账户", CalendarContract.ACCOUNT_TYPE_LOCAL};
            final Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(calendarUri, projection, selection, selectionArgs, null);
            try {
                if (cursor == null) {
                    Logger.debug("CalendarUtils", "getCustomCalendarId>>>" + "cursor == null");
                    return -1;
                } else {
                    if (cursor.moveToFirst()) {
                        ret = cursor.getLong(0);
                        Logger.debug("CalendarUtils", "getCustomCalendarId>>>", ret);
                    } else {
                        Logger.debug("CalendarUtils", "getCustomCalendarId>>>" + "未找到CalendarId");
                    }
                }
            } finally {
                // This runs on every path, including the early return for a null cursor, so the
                // cursor is never left open.
                if (null != cursor) {
                    cursor.close();
                }
            }
            return ret;
        } else {
            Logger.debug("CalendarUtils", "getCustomCalendarId>>>" + "没有READ_CALENDAR权限！");
            return -1;
        }
    }

    /**
     * Start and end are passed unchanged to dtstart and dtend, so they must be epoch milliseconds
     * in UTC, and the alarm time must use the same unit. The callback receives onResult(1) after
     * an insert, onResult(2) for an identical existing event, or onError.
     */
    public static void addCalendarEvent(Context context, CalendarEventInfo calendarEventInfo, final CalendarSubscribeHelper.CalendarCallback mCallback) {
        String isAllDay = calendarEventInfo.getAllDay();
        long start = calendarEventInfo.getStartTime();
        long end = calendarEventInfo.getEndTime();
        long startAlarm = calendarEventInfo.getAlarmTime();
        String title = calendarEventInfo.getTitle();
        String description = calendarEventInfo.getDescription();
        long calId;
//查询是否存在指定Account
        calId = getCustomCalendarId(context);
        // Any negative id means no matching calendar, so one is created. If that also fails, calId
        // stays -1 and the error branch below runs.
        if (calId < 0) {
            calId = addCalendarAccount(context);
        }
        Logger.debug("CalendarUtils", "addCalendarEvent >>> calendarId == ", calId);
        if (calId == -1) {
            mCallback.onError("CalendarUtils.addCalendarEvent >>> calendarId == -1");
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                ContentValues event = new ContentValues();
                event.put("calendar_id", calId);
                event.put("title", title);
                event.put("description", description);
                event.put("dtstart", start);
                event.put("dtend", end);
                event.put("hasAlarm", 0);
                // allDay is set only for the exact strings "0" and "1". Any other value leaves the
                // column out of the insert.
                if (isAllDay.equals("0")) {
                    event.put("allDay", 0);
                } else if (isAllDay.equals("1")) {
                    event.put("allDay", 1);
                }
                TimeZone timeZone = TimeZone.getDefault();
                // The provider requires an event time zone on insert, and the device default zone
                // is used here.
                event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
                // 添加该活动(返回id)，我们需要id将提醒关联起来
                // 先查询是否已有相同的事件
                String where_judge = CalendarContract.Events.TITLE
                        + " = ? and "
                        + CalendarContract.Events.DESCRIPTION
                        + " = ? and "
                        + CalendarContract.Events.DTSTART
                        + " = ? and "
                        + CalendarContract.Events.DTEND
                        + " = ?";
                String[] where_judge_args = new String[]{
                        title,
                        description,
                        String.valueOf(start),
                        String.valueOf(end)

                };

                // The duplicate check compares title, description, start and end as strings across
                // every calendar, not only calId. A match answers 2 without inserting. A null
                // cursor is treated as no match.
                Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, where_judge, where_judge_args, null);
                try {
                    if (cursor != null) {//表示已经有同名的了
                        if (cursor.moveToFirst()) {
                            mCallback.onResult(2);
                            return;
                        }
                    }
                    Uri insertEventResult = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
                    if (insertEventResult == null) {
                        mCallback.onError("CalendarUtils.addCalendarEvent >>> insertEventResult == null");
                    } else {
                        long id = ContentUris.parseId(insertEventResult);
                        Logger.debug("PhoneSubscribeMarketing", "活动添加到日历成功！");
                        //活动提醒
                        ContentValues reminders = new ContentValues();
                        reminders.put(CalendarContract.Reminders.EVENT_ID, id);
                        //添加闹钟提醒
                        long times = (start - startAlarm) / 60 / 1000;
                        Logger.debug("PhoneSubscribeMarketing", "CalendarContract.Reminders.MINUTES", times);
                        reminders.put(CalendarContract.Reminders.MINUTES, times);
                        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);
                        Uri insertReminderResult = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminders);
                        if (insertReminderResult == null) {
                            Logger.debug("PhoneSubscribeMarketing", "活动添加提醒失败...");
                        } else {
                            Logger.debug("PhoneSubscribeMarketing", "活动添加提醒成功！");
                        }
                        // Result 1 is sent whether or not the reminder insert succeeded. Only the
                        // reminder's outcome is logged.
                        mCallback.onResult(1);
                    }
                } finally {
                    // The cursor is closed here as well on the early return after a duplicate is
                    // found.
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            } else {
                mCallback.onError("CalendarUtils.addCalendarEvent >>> 没有WRITE_CALENDAR权限");
            }
        }
    }
}
