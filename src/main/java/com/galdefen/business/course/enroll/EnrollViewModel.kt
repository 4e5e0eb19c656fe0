/*
 * Runs the enrollment-related requests and returns a new live-data holder from each call, which
 * the caller observes for that one result. Every request subscribes on the io scheduler and
 * delivers on the main thread. A successful enrollment posts EnrollSuccessMessage, then asks for
 * calendar permission. Only after the permission callback runs does it publish the jump path.
 * Calendar events are inserted only when permission is granted.
 */
package com.galdefen.business.course.enroll

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.net.RetrofitProvider

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class EnrollViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first use from the configured app host, then shared by all requests of this
     * ViewModel.
     */
    private val apiService by lazy {
        RetrofitProvider.getInstance(application).getService(
            AppConfig.getInstance().appHost,
            EnrollApiService::class.java
        )
    }

    /**
     * The location "courseList" marks enrollment from the start-page list.
     */
    fun enrollCourseFromList(courseId: Int, context: Context): LiveViewData<String> {
        return enrollCourseInternal(courseId, "courseList", context)
    }

    /**
     * The location "coursePage" marks enrollment from the course page.
     */
    fun enrollCourseFromIntroPage(courseId: Int, context: Context): LiveViewData<String> {
        return enrollCourseInternal(courseId, "coursePage", context)
    }

    /**
     * Returns at once in the loading state. The result is set later on the main thread.
     */
    private fun enrollCourseInternal(courseId: Int, type: String, context: Context): LiveViewData<String> {
        val enrollLiveData = LiveViewData<String>()
        enrollLiveData.setLoading()
        apiService.enrollCourse(EnrollApiService.HomeEnrollClassParam(courseId, type))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : SingleObserver<HttpResult<EnrollApiService.EnrollClassResp>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Transport or parse failures map to setNetError. A reply whose failure flag
                    // is set goes to setError in the else branch instead.
                    override fun onError(e: Throwable) {
                        Timber.tag(LOG_TAG).e(e, "报名课程失败")
                        enrollLiveData.setNetError("请求失败")
                    }

                    override fun onSuccess(t: HttpResult<EnrollApiService.EnrollClassResp>) {
                        if (t.isSuccess) {
                            // 添加日历权限获取
                            Timber.tag(LOG_TAG).i("报名课程成功,请求日历权限")
                            // 发送报名成功的消息
                            EventBus.getDefault().post(EnrollSuccessMessage())
                            // The callback's boolean tells whether permission was granted. Until
                            // the callback runs, enrollLiveData stays in the loading state.
                            CalendarPermissionUtil.requestCalendarPermissions(context) {
                                if (it) {
                                    Timber.tag(LOG_TAG).i("获取日历权限成功")
                                    // Events are inserted through the application context, keyed
                                    // by the course id as a string.
                                    CalendarPermissionUtil.insertCalendarEvents(
                                        getApplication(),
                                        courseId.toString()
                                    )
                                } else {
                                    Timber.tag(LOG_TAG).i("获取日历权限失败")
                                }
                                // Runs for both granted and denied permission. A null payload
                                // becomes an empty string, so observers always receive a String.
                                enrollLiveData.setData(t.data?.jumpPath ?: "")
                            }
                        } else {
                            Timber.tag(LOG_TAG).e("报名课程失败，" + t.msg)
                            enrollLiveData.setError()
                        }
                    }
                }
            )
        return enrollLiveData
    }

    /**
     * Unlike enrollment, this sets no loading state first. There are three outcomes: data, empty
     * when the payload is null, or error carrying the server message.
     */
    internal fun getTeacherWechatId(courseId: String): LiveViewData<EnrollApiService.TeacherWechatEntity> {
        val teacherWechatLiveData = LiveViewData<EnrollApiService.TeacherWechatEntity>()
        apiService.getTeacherWechatId(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : SingleObserver<HttpResult<EnrollApiService.TeacherWechatEntity>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        teacherWechatLiveData.setNetError("获取老师微信号失败。")
                        Timber.tag("CourseIntro").e("获取老师微信号:$e")
                    }

                    override fun onSuccess(t: HttpResult<EnrollApiService.TeacherWechatEntity>) {
                        if (t.isSuccess) {
                            val data = t.data
                            // A successful reply without a payload counts as empty, not as data.
                            if (data != null) {
                                teacherWechatLiveData.setData(data)
                            } else {
                                teacherWechatLiveData.setEmpty()
                            }
                        } else {
                            teacherWechatLiveData.setError(t.msg)
                        }
                    }
                }
            )
        return teacherWechatLiveData
    }

    /**
     * Only successful replies emit a value. A failed flag or an error leaves the live data unset,
     * and errors are only logged.
     */
    internal fun getCalendarLessonList(courseId: String): MutableLiveData<EnrollApiService.CalendarLessonList> {
        val calendarLessonLiveData = MutableLiveData<EnrollApiService.CalendarLessonList>()
        apiService.getCalendarLessonList(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    // If the success flag is set but data is null, null is posted.
                    calendarLessonLiveData.postValue(it.data)
                }
            }, {
                Timber.tag("CourseIntro").e("获取日历信息:$it")
            })
        return calendarLessonLiveData
    }

    companion object {
        /**
         * Used by the enrollment flow. The teacher and calendar requests log under "CourseIntro"
         * instead.
         */
        internal const val LOG_TAG = "报名课程"
    }
}
