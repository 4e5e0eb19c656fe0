/*
 * Loads one topic's detail over the network and publishes its state through
 * topicDetailLiveViewData. getTopicList first marks the state as loading, then handles the
 * response on the main thread and maps it to an empty, data, error or network-error state.
 */
package com.galdefen.ielts.business.oral.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService
import com.galdefen.ielts.business.oral.TopicDetail
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class TopicListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first use from the application context.
     */
    private val oralApiService: OralApiService by lazy {
        InjectionUtil.getOralApiService(getApplication())
    }

    val topicDetailLiveViewData = LiveViewData<TopicDetail>()

    fun getTopicList(topicId: String) {
        topicDetailLiveViewData.setLoading()
        oralApiService.getTopicDetail(topicId).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<TopicDetail>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(t: HttpResult<TopicDetail>) {
                    if (t.isSuccess) {
                        // Null data and a null or empty partList both count as empty.
                        if (t.data?.partList.isNullOrEmpty()) {
                            topicDetailLiveViewData.setEmpty()
                        } else {
                            // Reaching here means partList was non-empty, so data is non-null and
                            // the !! cannot throw.
                            topicDetailLiveViewData.setData(t.data!!)
                        }
                    } else {
                        topicDetailLiveViewData.setError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // Transport failures are logged and reported as a network error, separate from
                    // server-side failures that carry msg.
                    Timber.tag("话题详情").e(e)
                    topicDetailLiveViewData.setNetError()
                }
            })
    }
}
