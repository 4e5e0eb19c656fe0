/*
 * Declares the Retrofit endpoints for course tabs and lists, free-course sign-up, course intro
 * with teachers and outline, the user's courses, lesson videos and live room info. Each call
 * returns a Single wrapping HttpResult, so a request runs only once subscribed, and the nested
 * data classes are the JSON bodies of the POST calls.
 */
package com.galdefen.business.course

import com.galdefen.android.framework.net.HttpResult
import com.galdefen.business.course.enroll.EnrollApiService.TeacherWechatEntity as SellWechat
import com.galdefen.business.course.tab.ClassTypeEntity as CourseType
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CourseApiService {

    @GET("course/tab/list")
    fun getCourseTypeList(): Single<HttpResult<List<CourseType>>>

    @GET("course/tab/page")
    fun getCourseList(@Query("typeId") type: Int): Single<HttpResult<CourseListEntity>>

    /**
     * Sign-up and the seller lookup both answer with the enroll module's teacher WeChat entity,
     * imported under the alias SellWechat.
     */
    @POST("promte/add/usr/crm")
    fun applyFreeCourse(@Body params: FreeCourseParams): Single<HttpResult<SellWechat>>

    @GET("promte/get/sales/wx")
    fun getCourseSellerWechat(@Query("courseId") courseId: String): Single<HttpResult<SellWechat>>

    data class FreeCourseParams(
        val courseId: String,
        val id: Int,
    )

    /**
     * The query type=lin is fixed in the path, so every intro request carries it next to the JSON
     * body.
     */
    @POST("course/intro/alpha?type=lin")
    fun getCourseIntro(@Body params: CourseIntroParams): Single<HttpResult<CourseIntro>>

    /**
     * These two POSTs send no body; the course id travels only in the URL path.
     */
    @POST("course/{id}/teachers")
    fun getCourseIntroTeachList(@Path("id") courseId: String): Single<HttpResult<List<TeacherIntro>>>

    @POST("course/outline/{id}")
    fun getCourseIntroTimeTable(@Path("id") courseId: String): Single<HttpResult<List<LessonIntro>>>

    data class CourseIntroParams(
        val id: String,
        val userid: Int,
    )

    @POST("mycor/show/gamma")
    fun getMyCourse(@Body params: MyCourseParams): Single<HttpResult<List<MyKebiaoBean.DataBean>>>

    /**
     * type defaults to 0 when the caller leaves it out.
     */
    data class MyCourseParams(
        val id: Int,
        val type: Int = 0,
    )

    @POST("mycor/show/lesson/alpha")
    fun getCourseVideoList(@Body params: CourseLessonParams): Single<HttpResult<CourseLessonDetail>>

    /**
     * name has a default value, so callers may omit it while it is still sent in every request
     * body.
     */
    data class CourseLessonParams(
        val userid: Int,
        val courseid: String,
        val name: String = "这个字段没有用，但是不传的话，接口报错",
    )

    @POST("live/room?channel=pushlocal")
    fun requestLiveRoomInfo(@Body param: LiveRequestParams): Single<HttpResult<LiveRoomInfo>>

    data class LiveRequestParams(
        var classname: String,
        var courseid: String,
        var liveid: String,
        var id: String
    )
}
