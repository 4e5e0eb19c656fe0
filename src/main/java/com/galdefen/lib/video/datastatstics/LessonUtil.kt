/*
 * Fetches one lesson's details for the watch statistics through the lesson detail call on an io
 * thread, then hands the result to a callback on the main thread. Both unsuccessful responses and
 * network errors reach the callback as null.
 */
package com.galdefen.lib.video.datastatstics

import android.app.Application
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.lib.video.CourseApiService
import com.galdefen.lib.video.VodDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Looks up a lesson for the watch statistics.
 */
object LessonUtil {

    /**
     * callback runs on the main thread with the lesson, or null when it cannot be found.
     */
    fun getLessonAsync(app: Application, courseId: String, lessonId: String, callback: (VodDetail?) -> Unit) {
        // The request carries the current user's id along with the course and lesson ids.
        RetrofitProvider.getInstance(app)
            .getService(AppConfig.getInstance().appHost, CourseApiService::class.java)
            .getVodDetail(CourseApiService.VodParams(courseId, lessonId, getUserManager(app).userId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(if (it.isSuccess) it.data else null) }, {
                // Errors are only logged at debug level; the caller gets the same null as for an
                // unsuccessful response.
                Timber.tag("LessonUtil").d(it, "获取课节信息")
                callback(null)
            })
    }
}
