/*
 * Loads the data for a course introduction screen over Retrofit and RxJava and exposes each result
 * as a LiveViewData. Each loader marks its target as loading, asks the service built for the
 * current HTTP host for one endpoint, and moves the reply onto the main thread. It then stores the
 * data, the response message as an error, or a network error. The three page sections live in
 * fields the screen observes, while the free-course and seller requests return a new LiveViewData
 * per call.
 */
package com.galdefen.business.course.intro

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.getUserId
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.business.course.CourseApiService
import com.galdefen.business.course.CourseIntro
import com.galdefen.business.course.LessonIntro
import com.galdefen.business.course.TeacherIntro
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class CourseIntroViewModel(application: Application) : AndroidViewModel(application) {

    val courseIntroLiveData = LiveViewData<CourseIntro>()

    /**
     * Sends the course id with the current user's id. Calling it again before a reply arrives
     * starts a second request, and whichever finishes last sets the field.
     */
    fun getPageData(courseId: String) {
        courseIntroLiveData.setLoading()
        RetrofitProvider.getInstance(getApplication())
            .getService(HostConfigManager.getHostConfig().httpHost, CourseApiService::class.java)
            .getCourseIntro(CourseApiService.CourseIntroParams(courseId, getUserManager().userId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The non-null assertion throws if a successful response carries no data.
                if (it.isSuccess) courseIntroLiveData.setData(it.data!!)
                else courseIntroLiveData.setError(it.msg)
            }) { throwable ->
                Timber.tag("课程介绍页面").d(throwable, "请求页面数据")
                // Any error signalled by the stream, as opposed to an unsuccessful response, is
                // logged and then reported as a network error.
                courseIntroLiveData.setNetError()
            }
    }

    val teacherIntrosLiveViewData = LiveViewData<List<TeacherIntro>>()
    /**
     * Same flow as getPageData, but only the course id is sent and the result fills the teacher
     * list.
     */
    fun getTeachIntroData(courseId: String) {
        teacherIntrosLiveViewData.setLoading()
        RetrofitProvider.getInstance(getApplication())
            .getServiceKt(HostConfigManager.getHostConfig().httpHost, CourseApiService::class.java)
            .getCourseIntroTeachList(courseId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) teacherIntrosLiveViewData.setData(it.data!!)
                else teacherIntrosLiveViewData.setError(it.msg)
            }) { throwable ->
                Timber.tag("课程介绍页面").d(throwable, "请求老师介绍页数据")
                teacherIntrosLiveViewData.setNetError()
            }
    }

    val lessonIntrosLiveData = LiveViewData<List<LessonIntro>>()
    /**
     * Fills the lesson list from the timetable endpoint, using only the course id.
     */
    fun getLessonIntro(courseId: String) {
        lessonIntrosLiveData.setLoading()
        RetrofitProvider.getInstance(getApplication())
            .getServiceKt(HostConfigManager.getHostConfig().httpHost, CourseApiService::class.java)
            .getCourseIntroTimeTable(courseId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccess) lessonIntrosLiveData.setData(result.data!!)
                else lessonIntrosLiveData.setError(result.msg)
            }) { throwable ->
                Timber.tag("课程介绍页面").d(throwable, "请求课程表数据")
                lessonIntrosLiveData.setNetError()
            }
    }


    /**
     * Each call makes its own LiveViewData and leaves the fields above untouched, so the caller
     * must observe the returned object. The request sends the course id with the current user id.
     */
    fun applyFreeCourse(courseId: String): LiveViewData<String> {
        val liveData = LiveViewData<String>()
        liveData.setLoading()
        RetrofitProvider.getInstance(getApplication())
            .getServiceKt(HostConfigManager.getHostConfig().httpHost, CourseApiService::class.java)
            .applyFreeCourse(CourseApiService.FreeCourseParams(courseId, getUserId()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    // A success with no data, or with no wechat value, still reports success, with
                    // an empty string.
                    val code = it.data?.wechat ?: ""
                    liveData.setData(code)
                } else liveData.setError(it.msg)
            }) { throwable ->
                Timber.tag("课程介绍页面").d(throwable, "报名免费课程")
                liveData.setNetError()
            }
        return liveData
    }

    /**
     * Same shape as applyFreeCourse, but only the course id is sent and the seller's wechat value
     * is returned.
     */
    fun getSellerWechat(courseId: String): LiveViewData<String> {
        val liveData = LiveViewData<String>()
        liveData.setLoading()
        RetrofitProvider.getInstance(getApplication())
            .getServiceKt(HostConfigManager.getHostConfig().httpHost, CourseApiService::class.java)
            .getCourseSellerWechat(courseId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    val code = it.data?.wechat ?: ""
                    liveData.setData(code)
                } else liveData.setError(it.msg)
            }) { throwable ->
                Timber.tag("课程介绍页面").d(throwable, "获取销售员微信")
                liveData.setNetError()
            }
        return liveData
    }
}
