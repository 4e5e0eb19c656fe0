/*
 * Loads one oral-practice question's detail, pages through other users' answers to it, and sends
 * delete, like and unlike requests for answers, exposing each outcome through LiveViewData.
 * getDetail chains two requests: the detail first, then, if the detail carries a non-empty code,
 * the first page of answers, which is attached to the detail before it is published.
 * getMoreOtherAnswer continues from the shared pageIndex that getDetail resets, so getDetail must
 * run first. Each request's result is observed on the Android main thread before any LiveViewData
 * is updated.
 */
package com.galdefen.ielts.business.oral.practice

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.InjectionUtil
import com.galdefen.ielts.business.oral.OralApiService
import com.galdefen.ielts.business.oral.OtherAnswer
import com.galdefen.ielts.business.oral.OtherAnswerList
import com.galdefen.ielts.business.oral.QuestionDetail
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

private const val LOG_TAG = "口语机经"

/**
 * Page size used both for the answer page loaded with the detail and for the offset and count of
 * every later page.
 */
private const val PAGE_ITEM_COUNT = 20

class TopicPracticeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first use, so no service is looked up until a request is made.
     */
    private val oralApiService: OralApiService by lazy {
        InjectionUtil.getOralApiService(getApplication<Application>())
    }

    val detailLiveViewData = LiveViewData<QuestionDetail>()

    /**
     * Number of answer pages already loaded; the next page starts at pageIndex * PAGE_ITEM_COUNT,
     * e.g. 1 gives offset 20.
     */
    private var pageIndex = 0

    /**
     * Shows loading, then publishes the detail with its first answer page, an error message, or a
     * network error.
     */
    fun getDetail(partId: Int, topicId: String, index: Int) {
        detailLiveViewData.setLoading()
        // Restarts paging so a later getMoreOtherAnswer begins again at offset 0 or 20, depending
        // on the first page.
        pageIndex = 0
        // The server is sent index + 1, not index.
        oralApiService.getQuestionDetail(partId, topicId, index + 1)
            .flatMap { result ->
                result.data?.code?.let {
                    // doOnError only logs; the error still propagates, so a failed answer-page
                    // request makes the whole load end in setNetError.
                    if (it.isNotEmpty()) oralApiService.getAnswerList(it, 0, PAGE_ITEM_COUNT).doOnError {
                        Timber.tag(LOG_TAG).e(it, "页面加载时获取其他人的答案")
                    }.map { contentList ->
                        result.data?.let { detail ->
                            val list = contentList.data?.content ?: emptyList()
                            // The first page has been loaded along with the detail
                            if (list.isNotEmpty()) {
                                // Left at 0 when the first page is empty, so the next
                                // getMoreOtherAnswer asks for offset 0 again.
                                pageIndex = 1
                            }
                            detail.otherAnswerList = list
                        }
                        // The original HttpResult is returned with its detail mutated in place,
                        // keeping its success flag and message.
                        result
                    } else Single.just(result)
                } ?: Single.just(result)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<QuestionDetail>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: HttpResult<QuestionDetail>) {
                    if (!t.isSuccess) {
                        detailLiveViewData.setError(t.msg)
                    } else {
                        // When the server reports success, data is assumed to be non-null.
                        detailLiveViewData.setData(t.data!!)
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(LOG_TAG).e(e, "获取练习详情")
                    detailLiveViewData.setNetError()
                }

            })
    }

    /**
     * Each call returns a new LiveViewData that receives only this page's answers.
     */
    fun getMoreOtherAnswer(questionId: String): LiveViewData<List<OtherAnswer>> {
        val otherAnswerLiveViewData = LiveViewData<List<OtherAnswer>>()
        otherAnswerLiveViewData.setLoading()
        oralApiService.getAnswerList(questionId, pageIndex * PAGE_ITEM_COUNT, PAGE_ITEM_COUNT)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<OtherAnswerList>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: HttpResult<OtherAnswerList>) {
                    if (!t.isSuccess) {
                        otherAnswerLiveViewData.setError(t.msg)
                    } else {
                        val list = t.data?.content
                        // pageIndex advances only after a non-empty page, e.g. 1 becomes 2, so the
                        // next offset is 40; an empty or missing list leaves it unchanged.
                        if (list?.isNotEmpty() == true) {
                            pageIndex++
                            otherAnswerLiveViewData.setData(t.data!!.content!!)
                        } else {
                            otherAnswerLiveViewData.setEmpty()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(LOG_TAG).e(e, "分页获取其他人的答案")
                    otherAnswerLiveViewData.setNetError()
                }

            })
        return otherAnswerLiveViewData
    }

    /**
     * Returns a new LiveViewData holding true on success; unlike getMoreOtherAnswer it never shows
     * a loading state.
     */
    fun deleteMyAnswer(answerId: String): LiveViewData<Any> {
        val data = LiveViewData<Any>()
        oralApiService.deleteAnswer(OralApiService.AnswerCode(answerId)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: HttpResult<Any>) {
                    if (t.isSuccess) {
                        data.setData(true)
                    } else {
                        data.setError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(LOG_TAG).e(e, "删除我的答案")
                    data.setNetError()
                }

            })
        return data
    }

    /**
     * Same result handling as deleteMyAnswer, for a like request.
     */
    fun likeAnswer(answerId: String): LiveViewData<Any> {
        val data = LiveViewData<Any>()
        oralApiService.likeAnswer(OralApiService.AnswerCode(answerId)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: HttpResult<Any>) {
                    if (t.isSuccess) {
                        data.setData(true)
                    } else {
                        data.setError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(LOG_TAG).e(e, "点赞")
                    data.setNetError()
                }

            })
        return data
    }

    /**
     * Same result handling as likeAnswer, for removing a like.
     */
    fun unlikeAnswer(answerId: String): LiveViewData<Any> {
        val data = LiveViewData<Any>()
        oralApiService.unlikeAnswer(OralApiService.AnswerCode(answerId)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HttpResult<Any>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: HttpResult<Any>) {
                    if (t.isSuccess) {
                        data.setData(true)
                    } else {
                        data.setError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    Timber.tag(LOG_TAG).e(e, "取消点赞")
                    data.setNetError()
                }

            })
        return data
    }
}
