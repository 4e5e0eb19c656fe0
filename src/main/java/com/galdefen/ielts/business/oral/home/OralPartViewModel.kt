/*
 * Loads the topic list for one oral part and publishes each request stage through
 * topicListLiveViewData. Every load first makes sure the category list for the part has been
 * fetched and stored in categoryLiveData, and only then requests the topics. A stored category
 * value acts as a cache, so later loads skip the category request. Results are handled on the main
 * thread and become error, empty or data states.
 */
package com.galdefen.ielts.business.oral.home

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService
import com.galdefen.ielts.business.oral.TopicList

import io.reactivex.Completable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import timber.log.Timber

class OralPartViewModel(application: Application) : AndroidViewModel(application) {
    val topicListLiveViewData = LiveViewData<TopicList>()
    val categoryLiveData = MutableLiveData<OralApiService.CategoryWrapper>()

    private val oralApiService: OralApiService by lazy { InjectionUtil.getOralApiService(getApplication()) }

    private fun getTopicCategoryList(partId: Int): Completable {
        // The request is skipped once any category value is stored. A response with null data
        // posts nothing, so the next load asks again. A failed category call fails the whole
        // chain, so the topic request never runs.
        return if (categoryLiveData.value != null) Completable.complete()
        else oralApiService.getCategoryList(partId)
            .doAfterSuccess { result -> result.data?.also { categoryLiveData.postValue(it) } }
            .ignoreElement()
    }

    fun getTopicList(partId: Int, tagCode: String?) {
        topicListLiveViewData.setLoading()
        // Because of andThen, the topic request is subscribed only after the category step
        // completes. Any failure in either step reaches onError.
        getTopicCategoryList(partId)
            .andThen(oralApiService.getTopicList(partId, tagCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<TopicList>> {

                override fun onSuccess(t: HttpResult<TopicList>) {
                    // The checks run in order: a server failure comes first, then a null body or
                    // an empty list counts as empty. The non-null assertion is therefore only
                    // reached with data present.
                    if (!t.isSuccess) topicListLiveViewData.setError(t.msg)
                    else if (t.data?.topicList.isNullOrEmpty()) topicListLiveViewData.setEmpty()
                    else topicListLiveViewData.setData(t.data!!)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    Timber.tag("话题列表").e(e)
                    topicListLiveViewData.setNetError("网络错误")
                }


            })
    }
}
