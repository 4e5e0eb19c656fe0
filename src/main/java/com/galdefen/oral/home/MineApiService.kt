/*
 * Declares the Retrofit endpoints for sending user feedback and uploading a file, each returning
 * an RxJava Single. Feedback posts a body built from FeedbackParams and comes back wrapped in the
 * framework's HttpResult. The upload sends three multipart parts and is decoded straight into
 * UploadResp with no wrapper, so callers check its own sucess flag.
 */
package com.galdefen.oral.home

import com.galdefen.android.framework.net.HttpResult

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MineApiService {


    @POST("personal/feedback/alpha")
    fun feedback(@Body params: FeedbackParams): Single<HttpResult<Any>>

    data class FeedbackParams(
            /**
             * userid : 1
             * title : 标题
             * message : 留言内容
             * userContact : 手机号码
             * feedbackPic : 图片url（url1,url2）
             */

            val userid: Int,
            val title: String,
            val message: String,
            val userContact: String,
            val feedbackPic: String)


    @Multipart
    @POST("ufile/upload.do?name=123")
    fun uploadFile(
            @Part file: MultipartBody.Part,
            @Part("url") uploadUrl: RequestBody,
            @Part(value = "enctype") enctype: RequestBody
    ): Single<UploadResp>

    data class UploadResp(
            var sucess: Boolean,
            var msg: String,
            var uploadUrl : String,
            var yyzzpicPath: String,
            var attrPath: String
    )
}
