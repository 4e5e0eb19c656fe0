/*
 * Issues the login network calls and hands each result back as a LiveViewData that starts in the
 * loading state. Each public method creates a fresh holder, marks it loading, fires the request
 * through the lazily built LoginApiService, and returns at once. The response arrives later on the
 * main thread, where a success, a server-side failure or a transport error moves the holder into
 * its data or error state. countryCodeLiveData is separate shared UI state, seeded with +86.
 */
package com.galdefen.oral.user

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first use, so RetrofitProvider and the host config are read only when the first
     * request is made, with the host taken from HostConfigManager at that moment.
     */
    private val loginApiService by lazy {
        RetrofitProvider
            .getInstance(getApplication())
            .getService(
                HostConfigManager.getHostConfig().httpHost,
                LoginApiService::class.java
            )
    }

    fun getVerifyCode(phoneNumber: String): LiveViewData<String> {
        val liveData = LiveViewData<String>()
        liveData.setLoading()
        val subscription = loginApiService.getLoginVerifyCode(LoginVerifyCodeParams(phoneNumber))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the server's msg text is delivered as the data; on a failed flag the
                // same field becomes the error text.
                if (it.isSuccess) {
                    Timber.tag(LOG_TAG).i("获取验证码成功")
                    liveData.setData(it.msg)
                } else {
                    Timber.tag(LOG_TAG).e("获取验证码失败," + it.msg)
                    liveData.setError(it.msg)
                }
            }, {
                Timber.tag(LOG_TAG).e(it, "获取验证码")
                // Transport or parsing failures end in setError with a fixed text, unlike the
                // login methods, which use setNetError for them.
                liveData.setError("网络错误，请重试")
            })
        return liveData
    }

    fun login(phoneNumber: String, verifyCode: String): LiveViewData<User> {
        val liveData = LiveViewData<User>()
        liveData.setLoading()
        val subscription = loginApiService.loginWithVerificationCode(
            LoginApiService.VerifyCodeLoginParams(
                phoneNumber,
                verifyCode
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    liveData.setData(it.data!!)
                } else {
                    liveData.setError(it.msg)
                }
            }, {
                Timber.tag(LOG_TAG).e(it, "登录")
                liveData.setNetError("网络错误")
            })

        return liveData
    }

    fun loginByShanyan(body: String): LiveViewData<User> {
        val liveData = LiveViewData<User>()
        liveData.setLoading()
        // The string goes out unchanged as a JSON request body, so the caller must pass text that
        // is already serialized JSON.
        val requestBody = body.toRequestBody("application/json".toMediaTypeOrNull())
        val subscription = loginApiService.loginWithAuth(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    liveData.setData(it.data!!)
                } else {
                    liveData.setError(it.msg)
                }
            }, {
                Timber.tag(LOG_TAG).e(it, "登录")
                liveData.setNetError("网络错误")
            })

        return liveData
    }

    val countryCodeLiveData = MutableLiveData<String>("+86")

    companion object {
        private const val LOG_TAG = "LoginViewModel"
    }
}
