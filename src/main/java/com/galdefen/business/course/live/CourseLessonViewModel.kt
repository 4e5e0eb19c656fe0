/*
 * Holds the lesson detail for one course and loads it from CourseApiService, which is built
 * through RetrofitProvider with the app host. getCourseVideoList first sets a loading state, then
 * sends the user id and course id. On the main thread, it turns the response into data, a server
 * error message or a network error on lessonListViewData, which the activity observes.
 */
package com.galdefen.business.course.live

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.getUserId
import com.galdefen.business.course.CourseApiService
import com.galdefen.business.course.CourseLessonDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import timber.log.Timber

class CourseLessonViewModel(application: Application) : AndroidViewModel(application) {

    val lessonListViewData = LiveViewData<CourseLessonDetail>()

    fun getCourseVideoList(courseId: String) {
        lessonListViewData.setLoading()
        RetrofitProvider
                .getInstance(getApplication())
                .getService(AppConfig.getInstance().appHost, CourseApiService::class.java)
                .getCourseVideoList(CourseApiService.CourseLessonParams(getUserId(), courseId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        // A successful response must carry data; the !! assertion throws if it is
                        // null.
                        lessonListViewData.setData(it.data!!)
                    } else {
                        lessonListViewData.setError(it.msg)
                    }
                }, Consumer {
                    Timber.tag("课程详情").d(it, "获取课程详细信息")
                    lessonListViewData.setNetError()
                })
    }

}
