/*
 * Loads a speaking part page by requesting the topic list and the category list for the same part
 * id in parallel. It pairs the two results and publishes one loading, error, empty, net-error or
 * data state through pageLiveData on the main thread. Callers observe pageLiveData and call
 * getPageData to start or repeat a load.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService
import com.galdefen.ielts.business.oral.TopicList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import timber.log.Timber

class OralTabPartViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the pair as (category wrapper, topic list), which is the reverse of the order the two
     * requests are declared in below.
     */
    val pageLiveData = LiveViewData<Pair<OralApiService.CategoryWrapper, TopicList>>()

    private val oralApiService: OralApiService by lazy {
        InjectionUtil.getOralApiService(getApplication())
    }

    fun getPageData(partId: Int) {
        pageLiveData.setLoading()
        // zipWith emits a pair only after both requests return. If either one throws, the second
        // Consumer runs instead and no pair is produced.
        oralApiService.getTopicList(partId, null)
                .toObservable()
                .zipWith(oralApiService.getCategoryList(partId).toObservable(), BiFunction { t1: HttpResult<TopicList>, t2: HttpResult<OralApiService.CategoryWrapper> ->
                    t2 to t1
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The category result is checked before the topic result, so when both fail
                    // only the category message is shown.
                    if (!it.first.isSuccess) {
                        pageLiveData.setError(it.first.msg)
                    } else if (!it.second.isSuccess) {
                        pageLiveData.setError(it.second.msg)
                    } else {
                        val categoryEmpty = it.first.data?.content.isNullOrEmpty()
                        val topicEmpty = it.second.data?.topicList.isNullOrEmpty()
                        if (categoryEmpty || topicEmpty) {
                            pageLiveData.setEmpty()
                        } else {
                            pageLiveData.setData(it.first.data!! to it.second.data!!)
                        }
                    }
                }, Consumer {
                    Timber.tag("口语Part页面").e(it)
                    pageLiveData.setNetError()
                })
    }
}
