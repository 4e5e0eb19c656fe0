/*
 * Asks the server for a lesson's live room and, on the main thread, opens the room URL through
 * AppActionHandler as an in-app web action, or shows a short toast when it cannot. The room
 * request goes through the business course service, not this lib's CourseApiService.
 */
package com.galdefen.lib.video.live

import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.android.framework.util.ContextUtil
import com.galdefen.business.course.CourseApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Opens a lesson's live room: asks the server for the room and shows its page in the app's browser.
 */
object LiveUtil {

    fun startLive(context: Context, courseId: String, liveId: String, lessonName: String) {
        val userId = getUserManager(context).userId
        RetrofitProvider.getInstance(context)
            .getService(AppConfig.getInstance().appHost, CourseApiService::class.java)
            .requestLiveRoomInfo(CourseApiService.LiveRequestParams(lessonName, courseId, liveId, userId.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val roomUrl = result.data?.roomUrl
                val activity = ContextUtil.toActivity(context)
                // All three must hold: a successful result, a non-empty room URL and an Activity
                // behind context.
                if (result.isSuccess && !roomUrl.isNullOrEmpty() && activity != null) {
                    // Uri.encode escapes the room URL, including its own ? and & characters, so it
                    // travels as a single query value.
                    AppActionHandler.handleInnerAction(activity, Uri.parse("todoenapp://open/web?url=" + Uri.encode(roomUrl)))
                } else {
                    // A failed result shows the server's msg when it has one; a successful result
                    // without a usable URL or Activity shows the fixed text.
                    ToastUtils.showShort(if (result.isSuccess) "进入直播间失败" else result.msg ?: "进入直播间失败")
                }
            }) {
                Timber.tag("直播").e(it, "获取直播间")
                ToastUtils.showShort("进入直播间失败")
            }
    }
}
