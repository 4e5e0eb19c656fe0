/*
 * Retrofit contract for two backend paths. Recommended courses are fetched by label code and
 * location, and the user's background answers are posted as a body. Each path is offered both as
 * an RxJava Single and as a suspend function, and every response comes wrapped in HttpResult.
 */
package com.edu.todo.ielts.business.target

import com.galdefen.android.framework.net.HttpResult

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ScoreTargetApiService {

    @GET("recommend/course/newuser/list")
    fun getRegisterRecommendCourses(
        @Query("labelCode") labelCode: Int,
        @Query("location") location: Int
    ): Single<HttpResult<TargetRecommendCourse>>

    @GET("recommend/course/newuser/list")
    suspend fun getRecommendCourse(
        @Query("labelCode") labelCode: Int,
        @Query("location") location: Int
    ): HttpResult<TargetRecommendCourse>

    @POST("userinfo/save/bg/info")
    fun saveRegisterInfo(@Body body: TargetUserInfo): Single<HttpResult<Any>>

    @POST("userinfo/save/bg/info")
    suspend fun saveRegisterInfoSuspend(@Body body: TargetUserInfo): HttpResult<Any>

    /**
     * Every field is a nullable var, so the form can be filled one answer at a time before it is
     * sent as the POST body.
     */
    data class TargetUserInfo(
        var workstate: String?,
        var grade: String?,
        var historyScore: String?,
        var target: String?,
        var examinationtime: String?,
        var examinationcycle: String?,
        var motivation: String?
    )
}
