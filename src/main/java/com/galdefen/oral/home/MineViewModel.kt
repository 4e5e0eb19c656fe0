/*
 * Runs the MineApiService calls on the IO scheduler and hands each outcome to the caller through a
 * LiveData made for that call. Feedback resolves to true only when HttpResult reports success, and
 * to false on a failed result or any error. The upload resolves to the server message on success
 * and to null otherwise. Both observers ignore the Disposable passed to onSubscribe.
 */
package com.galdefen.oral.home

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.user.UserManager

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import timber.log.Timber

class MineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 帮助反馈
     */
    fun feedback(title: String, message: String, userContact: String, feedbackPic: String): MutableLiveData<Boolean> {
          // A new LiveData per call, so an observer only ever sees the result of the request it
          // started.
          var data = MutableLiveData<Boolean>()


        // userId is read from UserManager at call time and sent along with the four
        // caller-supplied strings.
        MineApiService(getApplication()).feedback(
                MineApiService.FeedbackParams(UserManager.getInstance(getApplication<Application>()).userId, title, message, userContact, feedbackPic))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<HttpResult<Any>> {
                    override fun onSuccess(t: HttpResult<Any>) {
                        if (t.isSuccess){
                            // postValue is accepted from any thread, though observeOn already
                            // delivers this callback on the main thread.
                            data.postValue(true)
                        }else{
                            data.postValue(false)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        data.postValue(false)
                        Timber.tag("Mine").e(e, "提交反馈失败.")
                    }

                })
       return data
    }

    /**
     * 上传用户头像
     */
    fun uploadFile(file: File,url:String="uploadUrl",enctype:String = "multipart/form-data"): MutableLiveData<String> {
        var data = MutableLiveData<String>()

        // The file goes under the form field filename with its own name; url and enctype become
        // plain text parts beside it.
        val part = MultipartBody.Part.createFormData("filename", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
        val urlBody = url.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val enctypeBody = enctype.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        // retry(3) resubscribes up to three more times on error, so a failing upload makes at most
        // four requests before onError posts null.
        MineApiService(getApplication()).uploadFile(part, urlBody, enctypeBody)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MineApiService.UploadResp> {
                    override fun onSuccess(t: MineApiService.UploadResp) {
                        if (t.sucess){
                            // The caller gets msg, not uploadUrl, so the server message is what
                            // the rest of the app treats as the result.
                            data.postValue(t.msg)
                        }else
                            data.postValue(null)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        data.postValue(null)
                        Timber.tag("Mine").e(e, "上传用户头像失败")
                    }
                })
        return data
    }

}
