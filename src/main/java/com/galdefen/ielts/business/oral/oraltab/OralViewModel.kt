/*
 * Fetches the speaking rule introduction from OralApiService and keeps the last non-empty one in
 * oralRuleLiveData. preLoadRule fills that cache quietly in the background. getRuleIntro reports
 * each request's progress through a fresh LiveViewData and also refreshes the cache on success.
 * Both deliver results on the main thread, which is required for assigning LiveData values.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import timber.log.Timber

class OralViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until a response with non-empty content arrives; preLoadRule uses null as its
     * signal to fetch.
     */
    val oralRuleLiveData = MutableLiveData<OralApiService.OralIntro>()

    private val oralApiService: OralApiService by lazy {
        InjectionUtil.getOralApiService(getApplication())
    }

    fun preLoadRule() {
        if (oralRuleLiveData.value == null) {
            oralApiService.getOralRule()
                    .retry(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<HttpResult<OralApiService.OralIntro>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onSuccess(t: HttpResult<OralApiService.OralIntro>) {
                            // Failed or empty responses are dropped without touching the cache, so
                            // a later preLoadRule call will try again.
                            if (!t.isSuccess) return
                            if (!t.data?.content.isNullOrEmpty()) {
                                oralRuleLiveData.value = t.data
                            }
                        }

                        override fun onError(e: Throwable) {
                            Timber.tag("口语机经").e(e, "加载规则介绍")
                        }
                    })
        }
    }

    fun getRuleIntro(): LiveViewData<OralApiService.OralIntro> {
        // A new LiveViewData is created per call, so each caller observes only the outcome of its
        // own request.
        val oralIntro = LiveViewData<OralApiService.OralIntro>()
        oralIntro.setLoading()
        oralApiService.getOralRule()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<HttpResult<OralApiService.OralIntro>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(t: HttpResult<OralApiService.OralIntro>) {
                        when {
                            !t.isSuccess -> {
                                oralIntro.setError(t.msg)
                            }
                            t.data?.content.isNullOrEmpty() -> {
                                oralIntro.setEmpty()
                            }
                            else -> {
                                oralIntro.setData(t.data!!)
                                oralRuleLiveData.value = t.data
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Timber.tag("口语机经").e(e, "加载规则介绍")
                        oralIntro.setNetError()
                    }
                })
        return oralIntro
    }
}
