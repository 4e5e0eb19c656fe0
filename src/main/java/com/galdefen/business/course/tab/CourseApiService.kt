/*
 * A Retrofit interface for the course tab endpoints. It fetches the category list as an Observable
 * and one page of courses as a Single.
 */
package com.galdefen.business.course.tab

import com.galdefen.android.framework.net.HttpResult
import com.galdefen.business.course.CourseListEntity
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface CourseApiService {

    /**
     * The type argument is sent as the typeId query parameter.
     */
    @GET("course/tab/page")
    fun getCourseList2(@Query("typeId") type: Int): Single<HttpResult<CourseListEntity>>

    @GET("course/tab/list")
    fun getCourseTypeList2(): Observable<HttpResult<List<ClassTypeEntity>>>
}
