/*
 * Requests the two calendar permissions and, once they are held, fetches a course's lesson list
 * and writes each lesson into the device calendar. requestCalendarPermissions reports through its
 * listener whether calendar features may be used. insertCalendarEvents checks no permission
 * itself, but the provider writes it leads to need them, so the permission step comes first. The
 * insert path runs the network call on an IO thread and hands the results to CalendarReminderUtils
 * on the main thread.
 */
package com.galdefen.business.course.enroll

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.edu.todo.ielts.framework.views.CheckPermissionUtil
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.blankj.utilcode.util.ToastUtils

object CalendarPermissionUtil {

    /**
     * 申请日历权限
     * @param context Context
     * @param listener 确认是否可以使用日历相关功能
     */
    fun requestCalendarPermissions(context: Context, listener: ((enableCalendarFunction: Boolean) -> Unit)){
        // 检查日历权限
        if (ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED){
            // Write and read must both already be granted; holding only one of them falls through
            // to a new request.
            listener.invoke(true)
        }else{
            // 申请日历读取、写入权限
            if (context is Activity){
                CheckPermissionUtil.requestPermission(
                    context,
                    arrayOf(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                    ),
                    "日历权限",
                    "开启日历权限可以把课程添加到日历提醒中"
                ) { isGranted ->
                    if (isGranted) {
                        listener.invoke(true)
                    }else{
                        listener.invoke(false)
                    }
                }
            }else{
                // A non-Activity Context cannot show the permission prompt here, so the listener
                // gets false without asking.
                listener.invoke(false)
            }
        }
    }

    /**
     * 获取课程数据，插入到日历事件表
     */
    fun insertCalendarEvents(context: Context, courseId: String){
        RetrofitProvider.getInstance(context).getService(AppConfig.getInstance().appHost, EnrollApiService::class.java)
            .getCalendarLessonList(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result?.isSuccess == true){
                    // A null or failed result, or null data, shows nothing. When data is present
                    // the toast fires once after the loop, even for an empty content list.
                    result.data?.apply {
                        content.forEach { calendarLesson ->
                            CalendarReminderUtils.addCalendarEvent(context, calendarLesson)
                        }
                        ToastUtils.showShort("添加课程提醒成功")
                    }
                }
            }, { })
    }

}
