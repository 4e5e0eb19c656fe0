/*
 * Fetches one category's topic list from OralApiService and publishes the outcome through a single
 * LiveViewData that the fragment observes. Each call first sets the loading state, then sets one
 * of empty, error, network error or data. Results are observed on the Android main thread.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService
import com.galdefen.ielts.business.oral.TopicList
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class OralTabCategoryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The service is created on the first request, not when the view model is built.
     */
    private val oralApiService: OralApiService by lazy {
        InjectionUtil.getOralApiService(getApplication<Application>())
    }
    val topicListLiveViewData = LiveViewData<TopicList>()

    fun getTopicList(partId: Int, tagCode: String) {
        topicListLiveViewData.setLoading()
        oralApiService.getTopicList(partId, tagCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<TopicList>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: HttpResult<TopicList>) {
                    if (t.isSuccess) {
                        // A successful response with null data or an empty topicList is shown as
                        // empty. Data is set only when at least one topic exists, which keeps the
                        // non-null assertion below from failing.
                        if (t.data?.topicList.isNullOrEmpty()) {
                            topicListLiveViewData.setEmpty()
                        } else {
                            topicListLiveViewData.data = t.data!!
                        }
                    } else {
                        // A response the server marks unsuccessful shows the server's message.
                        // Exceptions go to onError instead.
                        topicListLiveViewData.setError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // Any thrown error, whatever its cause, is logged and reported as the same
                    // network error state.
                    Timber.tag("话题列表").e(e)
                    topicListLiveViewData.setNetError("网络错误")
                }
            })
    }
}
