/*
 * Declares the Retrofit endpoint that posts a multipart answer to speak/answer/add with file,
 * questionCode and audioDuration parts. The reply is wrapped in HttpResult, and its UploadResp
 * code and audio later become a MyAnswer.
 */
package com.galdefen.ielts.business.oral.file

import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.Audio
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileUploadApi {

    /**
     * 文件上传
     */
    @Multipart
    @POST("speak/answer/add")
    fun uploadFileWithProgress(
        @Part file: MultipartBody.Part,
        @Part("questionCode") code: RequestBody,
        @Part("audioDuration") duration: RequestBody
    ): Observable<HttpResult<UploadResp?>>

    data class UploadResp(
        val code: String,
        val audio: Audio
    )
}
