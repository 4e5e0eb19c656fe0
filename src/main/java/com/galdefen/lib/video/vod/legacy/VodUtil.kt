/*
 * Opens a recorded lesson. It shows a loading dialog, requests the lesson's video detail for the
 * current user from the app host, and on success starts LuBoKeActivity with the returned video
 * URL. On failure it logs the result and shows a toast.
 */
package com.galdefen.lib.video.vod.legacy

import android.content.Context

import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.LoadingDialog
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.UserManager
import com.galdefen.lib.video.CourseApiService

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

object VodUtil {
    /**
     * 点播课入口
     */
    @JvmStatic
    fun startVod(context: Context, courseId: String, lessonId: String, position: Int) {
        // The dialog is shown before the request starts and is dismissed in doAfterTerminate, so
        // it closes after either the success or the error callback has run. Results are observed
        // on the main thread because both callbacks start an activity or show toasts.
        LoadingDialog(context).apply { show() }.run {
            RetrofitProvider.getInstance(context)
                    .getService(AppConfig.getInstance().appHost, CourseApiService::class.java)
                    .getVodDetail(CourseApiService.VodParams(courseId, lessonId, UserManager.getInstance(context).getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { dismiss() }
                    .subscribe({
                        // A response reporting failure is logged, and its msg is shown to the
                        // user. A successful response is expected to carry data holding the video
                        // URL.
                        if (it.isSuccess) {
                            LuBoKeActivity.startActivity(context, courseId, lessonId, position, it.data!!.videourl)
                        } else {
                            Timber.tag("打开录播课").i("失败 $it")
                            ToastUtils.showLong("打开录播失败,${it.msg}")
                        }
                    }, {
                        // Errors emitted by the request stream end up here and show a generic
                        // retry toast.
                        Timber.tag("打开录播课").e(it)
                        ToastUtils.showLong("网络错误，请重试")
                    })
        }
    }
}
