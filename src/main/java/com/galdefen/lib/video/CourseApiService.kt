/*
 * Retrofit declarations for two lesson calls on the app host: one fetches a lesson's video details
 * and the other saves a play position. Each call sends its params object as the POST body and
 * returns a Single, so no request goes out until something subscribes to it.
 */
package com.galdefen.lib.video

import com.galdefen.android.framework.net.HttpResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The video lib's lesson calls: a lesson's detail and saving how far it was watched.
 */
interface CourseApiService {

    @POST("course/lesson/vod")
    fun getVodDetail(@Body params: VodParams): Single<HttpResult<VodDetail>>

    data class VodParams(val courseId: String, val lessonId: String, val userId: Int)

    @POST("course/lesson/progress")
    fun updateLessonProgress(@Body params: LessonProgressParams): Single<HttpResult<Any>>

    /**
     * position is the play position in millis.
     */
    data class LessonProgressParams(val userId: Int, val courseId: String, val lessonId: String, val position: Long)
}
