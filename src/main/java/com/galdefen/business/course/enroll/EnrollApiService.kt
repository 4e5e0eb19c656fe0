/*
 * Declares the Retrofit endpoints used by course enrollment, with the request and response shapes
 * nested inside the interface. Each call returns an RxJava Single that wraps its payload in
 * HttpResult, so callers check success and read data from that wrapper. Both POST methods are
 * named enrollCourse and are told apart only by their body type.
 */
package com.galdefen.business.course.enroll

import com.galdefen.android.framework.net.HttpResult

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EnrollApiService {
    @POST("apply/course")
    fun enrollCourse(
        @Body param: HomeEnrollClassParam
    ): Single<HttpResult<EnrollClassResp>>

    /**
     * Body for the enrollment POST; EnrollViewModel fills location with exactly one of the two
     * documented strings.
     */
    data class HomeEnrollClassParam(
        /**
         * 课程id
         */
        val courseId: Int,
        /**
         * 报名来源，
         * 起始页报名只传：courseList，
         * 课程页报名只传：coursePage
         */
        val location: String
    )
    data class EnrollClassResp(
        val jumpPath: String
    )

    @GET("promte/get/sales/wx")
    fun getTeacherWechatId(@Query("courseId") courseId: String): Single<HttpResult<TeacherWechatEntity>>
    data class TeacherWechatEntity(
        val codeQr: String?,
        val wechat: String?
    )

    /**
     * 获取日历课程
     */
    @GET("course/system/calendar/list")
    fun getCalendarLessonList(@Query("courseId") courseId: String): Single<HttpResult<CalendarLessonList>>
    data class CalendarLessonList(
        val total: Int?,
        val content: List<CalendarLesson>
    )

    /**
     * start, end and relative are sent as raw Long values from the server; no unit conversion
     * happens here.
     */
    data class CalendarLesson(
        val title: String?,
        val start: Long,
        val end: Long,
        val jumpPath: String?,
        val notes: String?,
        val relative: Long
    )
    /**
     * 报名课程加购
     */
    @POST("promte/add/usr/crm")
    fun enrollCourse(
        @Body body: EnrollCourseParams
    ): Single<HttpResult<TeacherWechatEntity>>
    /**
     * Body for the second enrollCourse overload. Its courseId is a String, while
     * HomeEnrollClassParam uses an Int. The reply reuses TeacherWechatEntity.
     */
    data class EnrollCourseParams(
        val courseId: String,
        val id:Int
    )
}
