/*
 * Keeps a private calendar for this app in the Android calendar provider and adds or removes
 * lesson events in it. addCalendarEvent first finds the calendar row by account name, type and
 * owner, and creates it as a sync adapter if it is absent. It then inserts the event under that
 * calendar id and, if that succeeds, a reminder row tied to the new event id. deleteCalendarEvent
 * looks up the same calendar and removes events whose title matches. Each step goes through the
 * ContentResolver, so the calendar permissions must already be granted.
 */
package com.galdefen.business.course.enroll

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import java.util.Calendar
import java.util.TimeZone

/**
 * 设置日历提醒
 *
 *
 * 这里主要想实现的需求有：
 *
 *
 *
 *  * 需要获取日历的访问权限
 *  * 需要向用户的日历中添加一个日历类型
 *  * 设备可能有多个账户的，需要指定把日历事件推送到哪个用户的日历中
 *  * 需要设置日程的在日历中开始时间、结束时间
 *  * 需要设置日程提醒的时间
 *
 *
 *
 * 代码实现逻辑：
 *
 *
 *
 *  * 在calendars表中插入一个日历类型
 *  * 在events表中插入一个事件，插入一个事件的时候需要指定他属于哪一个日历类型（用到在calendars表中的id）
 *  * 在reminders表中给指定事件插入一个提醒
 *
 */
object CalendarReminderUtils {
    //日历类型账户，同一个日历类型可以根据CALENDARS_ACCOUNT_NAME区分多个用户
    private const val CALENDARS_ACCOUNT_NAME = "reminder@calendar.example"

    //日历的账户类型
    private const val CALENDARS_ACCOUNT_TYPE = "com.android.galdefen"

    //日历类型的显示名称
    private const val CALENDARS_DISPLAY_NAME = "上课提醒"
    /**
     * Raw provider URIs for the calendars, events and reminders tables, used by every query,
     * insert and delete below.
     */
    private const val CALENDAR_URL = "content://com.android.calendar/calendars"
    private const val CALENDAR_EVENT_URL = "content://com.android.calendar/events"
    private const val CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders"
    private const val CALENDARS_NAME = "lessons"

    /**
     * 检查并添加日历类型到手机上
     * @param context Context 应用的上下文对象
     * @return Int 返回账户id
     */
    private fun checkAndAddCalendarAccount(context: Context): Int {
        //检查是否已经添加过日历账户，如果有了就直接返回，没有就添加一个到数据库里面，并且把数据库里面添加的新日历id返回
        var oldId = checkCalendarAccount(context)
        // A negative id means no matching calendar row exists; only then is one created.
        if (oldId < 0){
            val addId = addCalendarAccount(context)
            if (addId >= 0){
                // The id is re-read through the same query instead of using addId; if the new row
                // does not match that query, the result stays -1.
                oldId = checkCalendarAccount(context)
            }else{
                oldId = -1
            }
        }
        return oldId
    }

    /**
     * 检查是否存在日历账户，如果存在就返回它对应的id;不在就返回-1
     * @param context Context 应用的上下文对象
     * @return Int
     */
    private fun checkCalendarAccount(context: Context): Int{
        // The account name fills both the first and the third placeholder, since the owner account
        // was stored with the same value when the row was created.
        val selectionArgs = arrayOf(CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE, CALENDARS_ACCOUNT_NAME)
        val selection = "((${CalendarContract.CalendarEntity.ACCOUNT_NAME} = ?) AND (${CalendarContract.CalendarEntity.ACCOUNT_TYPE} = ?) AND (${CalendarContract.Calendars.OWNER_ACCOUNT} = ?))"
        val uri = Uri.parse(CALENDAR_URL)
        context.contentResolver.query(uri, null, selection, selectionArgs, null)?.use {
            var id = -1
            val count = it.count
            // With several matching rows the first row's id is used; an empty result keeps -1.
            if (count > 0){
                it.moveToFirst()
                val columnIndex = it.getColumnIndex(CalendarContract.Calendars._ID)
                id = it.getInt(columnIndex)
            }
            return id
        }

        // Reached only when query returns null instead of a cursor.
        return -1
    }

    /**
     * 添加日历类型账户到数据库中
     * @param context Context 应用的上下文对象
     * @return Long 返回日历账户在数据库中的id
     */
    private fun addCalendarAccount(context: Context): Long{
        val timezone = TimeZone.getDefault()
        val value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDARS_NAME)
            put(CalendarContract.Calendars.CALENDAR_COLOR, "#FC9D30")
            put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timezone.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }

        // The calendars table accepts inserts only from a sync adapter, so the URI flags the
        // caller as one and names the account it writes for.
        val calendarUri = Uri.parse(CALENDAR_URL).buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CALENDARS_ACCOUNT_TYPE
            ).build()

        val result = context.contentResolver.insert(calendarUri, value)
        // parseId takes the trailing numeric segment of the returned URI as the new row id; a null
        // URI maps to -1.
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * 添加日历事件
     * @param context Context? 应用的上下文对象
     * @param lesson CalendarLesson 要添加的课程
     */
    internal fun addCalendarEvent(context: Context?, lesson: EnrollApiService.CalendarLesson){
        if (context == null){
            return
        }

        // Creates the calendar on first use, so the first lesson added also sets up the account.
        val oldId = checkAndAddCalendarAccount(context)
        //账户id小于0，说明添加失败
        if (oldId < 0){
            return
        }

        // Setting and reading back through Calendar leaves the millisecond values unchanged:
        // startTime equals lesson.start and endTime equals lesson.end.
        val mCalendar = Calendar.getInstance()
        //设置事件开始时间
        mCalendar.timeInMillis = lesson.start
        val starts = mCalendar.time
        val startTime = starts.time

        //设置事件结束时间
        mCalendar.timeInMillis = lesson.end
        val ends = mCalendar.time
        val endTime = ends.time

        val event = ContentValues()
        //标题不能为空
        event.put(CalendarContract.Events.TITLE,lesson.title)
        event.put(CalendarContract.Events.DESCRIPTION, lesson.notes)
        //插入账户，用来区分不同用户的事件
        event.put(CalendarContract.Events.CALENDAR_ID, oldId)
        //事件开始时间
        event.put(CalendarContract.Events.DTSTART, startTime)
        event.put(CalendarContract.Events.EVENT_LOCATION,"示例课堂")
        //事件结束时间
        event.put(CalendarContract.Events.DTEND, endTime)
        event.put(CalendarContract.Events.HAS_ALARM, 1)//设置有闹钟提醒
        // The event timezone is fixed to Asia/Shanghai whatever the device timezone is, while
        // DTSTART and DTEND stay absolute milliseconds since the epoch.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")

        // A null URI from the event insert skips the reminder step.
        val newEvent = context.contentResolver.insert(Uri.parse(CALENDAR_EVENT_URL), event)
        if (newEvent != null){

            //事件提醒的设定
            val values = ContentValues()
            // Links the reminder to the new event by the id parsed from its URI; MINUTES converts
            // milliseconds, so a relative of 900000 becomes 15 minutes before the start.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
            // 提醒之前多少分钟，lesson.relative 是毫秒
            values.put(CalendarContract.Reminders.MINUTES, lesson.relative / 60000)
            // 提醒的方法,到时间发出通知
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            val uri = context.contentResolver.insert(Uri.parse(CALENDAR_REMINDER_URL), values)
            if (uri != null){
                ContentUris.parseId(uri)
            }
        }
    }

    /**
     * 删除日历事件表中某条数据
     * @param context Context?
     * @param title String 想要删除的事件标题
     */
    fun deleteCalendarEvent(context: Context?, title: String){
        if (context == null){
            return
        }

        //获取本应用日历中的事件
        val selection = "${CalendarContract.Events.CALENDAR_ID} = ?"
        // If the app's calendar is missing, the id becomes -1 and the query runs with "-1" as its
        // argument.
        val args = arrayOf(checkCalendarAccount(context).toString())
        context.contentResolver.query(Uri.parse(CALENDAR_EVENT_URL), null, selection, args, null)?.use {
            // Only this app's calendar is scanned, so the user's own events stay. It deletes each
            // event whose title equals title exactly.
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val name =
                        it.getString(it.getColumnIndex(CalendarContract.Events.TITLE))
                    // An empty title never deletes anything, even when events have empty titles.
                    if (!TextUtils.isEmpty(title) && title == name) {
                        val eventColumnId = Uri.parse(CALENDAR_EVENT_URL)
                        val idIndex = it.getColumnIndex(CalendarContract.Events._ID)
                        val id = it.getInt(idIndex)
                        // Each match is deleted by its own row URI, and the cursor keeps moving,
                        // so every event with that title is tried.
                        val deleteUri = ContentUris.withAppendedId(eventColumnId, id.toLong())
                        val rows = context.contentResolver.delete(deleteUri, null, null)
                        if (rows == -1) break
                    }
                    it.moveToNext()
                }
            }
        }

    }
}
