/*
 * Retrofit endpoints for login, verify codes, user info and account edits. Most return an RxJava
 * Single of HttpResult, token login returns an Observable, and the nested data classes are the
 * request bodies.
 */
package com.galdefen.oral.user

import com.google.gson.JsonObject
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.user.User
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface LoginApiService {

    @POST("sms/send/login/code")
    fun getLoginVerifyCode(@Body params: LoginVerifyCodeParams): Single<HttpResult<Any>>

    /**
     * 旧版，安全性差
     */
    @Deprecated(
        message = "安全性较差",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("getLoginVerifyCode")
    )
    /**
     * ERROR-level deprecation makes any Kotlin call to this fail to compile; getLoginVerifyCode
     * replaces it.
     */
    @POST("user/send/login/code")
    fun requestLoginVerificationCode(@Body params: VerifyCodeParams): Single<HttpResult<Boolean>>

    @POST("user/login/code")
    fun loginWithVerificationCode(@Body params: VerifyCodeLoginParams): Single<HttpResult<User>>

    @GET("userinfo/index")
    fun reLoginAuth(): Single<HttpResult<UserInfo>>

    /**
     * userId fills the path segment, while the icon URL goes in the body.
     */
    @POST("account/update/{userId}")
    fun updateUserIcon(
        @Path("userId") userId: Int,
        @Body params: UserIconParams
    ): Single<HttpResult<String>>

    @POST("account/updateNickname")
    fun changeUserName(@Body params: UserNameParams): Single<HttpResult<String>>

    /**
     * Sends three parts; the enctype and url parts have defaults, so callers pass only the file
     * part.
     */
    @Multipart
    @POST("ufile/upload.do?name=123")
    fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part enctype: MultipartBody.Part = MultipartBody.Part.createFormData(
            "enctype",
            "multipart/form-data"
        ),
        @Part url: MultipartBody.Part = MultipartBody.Part.createFormData("url", "uploadUrl")
    ): Single<JsonObject>

    /**
     * Takes a raw RequestBody, so the caller builds the body itself.
     */
    @POST("user/login/token/v2")
    fun loginWithAuth(@Body body: RequestBody): Observable<HttpResult<User>>

    data class VerifyCodeParams(val mobile: String)
    data class VerifyCodeLoginParams(val mobile: String, val verificationCode: String)
    data class UserIconParams(val uhrl: String)
    data class UserNameParams(val id: Int, val nickName: String)
}
