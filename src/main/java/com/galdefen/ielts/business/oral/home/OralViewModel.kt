/*
 * Loads the oral rule introduction through OralApiService and hands it to the UI in two ways.
 * oralRuleLiveData caches the last introduction with non-empty content. preLoadRule fills that
 * cache silently in the background. getRuleIntro returns a fresh LiveViewData that reports
 * loading, empty, error or data, and on success it also refreshes the cache. Both methods must run
 * on the main thread because they read or set LiveData values directly.
 */
package com.galdefen.ielts.business.oral.home

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService
import com.galdefen.ielts.business.oral.OralApiService.OralIntro
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class OralViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only ever set to an introduction with non-empty content; stays null until such a reply
     * arrives.
     */
    val oralRuleLiveData = MutableLiveData<OralIntro>()
    /**
     * Created on first use from the application context.
     */
    private val oralApiService: OralApiService by lazy { InjectionUtil.getOralApiService(getApplication<Application>())}

    @MainThread
    fun preLoadRule() {
        // Once a rule is cached, later calls make no request.
        if (oralRuleLiveData.value != null){
            return
        }
        // retry(3L) resubscribes after an error up to three times, so up to four requests are
        // made; only the last error reaches onError.
        oralApiService.getOralRule()
            .retry(3L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<OralIntro>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: HttpResult<OralIntro>) {
                    // A failed result or empty content leaves the cache unchanged and shows
                    // nothing to the user.
                    if (t.isSuccess() && !t.data?.content.isNullOrEmpty()) {
                        oralRuleLiveData.value = t.data
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag("口语机经").e(e, "加载规则介绍")
                }
            })
    }

    @MainThread
    fun getRuleIntro(): LiveViewData<OralIntro> {
        val liveViewData = LiveViewData<OralIntro>()
        // The caller gets the object in loading state at once; the outcome is set later on the
        // main thread.
        liveViewData.setLoading()
        oralApiService.getOralRule()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<OralIntro>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: HttpResult<OralIntro>) {
                    if (t.isSuccess()) {
                        // A successful reply with null or empty content is shown as empty, not as
                        // an error.
                        if (t.data?.content.isNullOrEmpty()) {
                            liveViewData.setEmpty()
                        } else {
                            liveViewData.setData(t.data!!)
                            oralRuleLiveData.value = t.data
                        }
                    } else {
                        // A server-side failure shows the server's message, while transport
                        // failures reach onError as a network error.
                        liveViewData.setError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag("口语机经").e(e, "加载规则介绍")
                    liveViewData.setNetError()
                }
            })
        return liveViewData
    }
}
