/*
 * Retrofit declarations for the oral speaking endpoints, plus small request and response types.
 * Each call returns an RxJava Single wrapping an HttpResult. Read calls send their arguments as
 * query parameters. Delete, like and unlike calls instead post an AnswerCode body that names one
 * answer by its code. Instances come from InjectionUtil.
 */
package com.galdefen.ielts.business.oral

import com.galdefen.android.framework.net.HttpResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OralApiService {
    @GET("/speak/info/intro")
    fun getOralRule(): Single<HttpResult<OralIntro>>

    @GET("/speak/category/topic/list")
    fun getCategoryList(
        @Query("part") part: Int, // 分卷id
    ): Single<HttpResult<CategoryWrapper>>

    /**
     * Retrofit leaves out a null query value, so by default the list is filtered by part alone.
     */
    @GET("/speak/topic/list")
    fun getTopicList(
        @Query("partId") part: Int, // 分卷id
        @Query("categoryCode") categoryCode: String? = null
    ): Single<HttpResult<TopicList>>

    @GET("/speak/topic/detail")
    fun getTopicDetail(@Query("code") topicCode: String): Single<HttpResult<TopicDetail>>

    @GET("speak/question/seq/detail")
    fun getQuestionDetail(
        @Query("partId") partId: Int,
        @Query("topicCode") topicId: String,
        @Query("questionSeq") questionSeq: Int
    ): Single<HttpResult<QuestionDetail>>

    /**
     * offset and size select one page, and the returned OtherAnswerList carries the offset and
     * total for paging further.
     */
    @GET("/speak/answer/list")
    fun getAnswerList(
        @Query("code") questionId: String,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
    ): Single<HttpResult<OtherAnswerList>>

    @POST("/speak/answer/delete")
    fun deleteAnswer(@Body body: AnswerCode): Single<HttpResult<Any>>

    @POST("/speak/answer/admire/add")
    fun likeAnswer(@Body body: AnswerCode): Single<HttpResult<Any>>

    @POST("/speak/answer/admire/delete")
    fun unlikeAnswer(@Body body: AnswerCode): Single<HttpResult<Any>>


    data class OralIntro(val content: String)

    /**
     * content is nullable, so a missing list arrives as null rather than empty.
     */
    data class CategoryWrapper(val content: List<Category>?) {
        data class Category(
            val code: String,
            val name: String,
        )
    }

    data class AnswerCode(val code: String)
}
