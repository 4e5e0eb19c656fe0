/*
 * Fetches the current user's course schedule and publishes it through a LiveViewData that carries
 * loading, empty, data, error and network-error states. loadCourseData marks the data as loading,
 * then calls the course API service built by RetrofitProvider against the configured HTTP host. It
 * moves results to the main thread before updating state.
 */
package com.galdefen.business.course.mycourse

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.business.course.CourseApiService
import com.galdefen.business.course.MyKebiaoBean

import io.reactivex.android.schedulers.AndroidSchedulers

class CourseTabViewModel(application: Application) : AndroidViewModel(application) {
    val myCourseLiveViewData = LiveViewData<List<MyKebiaoBean.DataBean>>()

    fun loadCourseData() {
        myCourseLiveViewData.setLoading()
        RetrofitProvider.getInstance(getApplication<Application>())
            .getService(
                HostConfigManager.getHostConfig().httpHost,
                CourseApiService::class.java
            )
            .getMyCourse(
                CourseApiService.MyCourseParams(
                    getUserManager().userId
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This specific "no course selected" server message is checked before isSuccess,
                // so it shows the empty state whatever the success flag says.
                if ("您还没有选择课程" == it.msg) {
                    myCourseLiveViewData.setEmpty()
                } else if (it.isSuccess) {
                    val data = it.data
                    // A successful response with null or empty data counts as empty rather than
                    // data.
                    if (data.isNullOrEmpty()) {
                        myCourseLiveViewData.setEmpty()
                    } else {
                        myCourseLiveViewData.setData(data)
                    }
                } else {
                    myCourseLiveViewData.setError(it.msg)
                }
            }, {
                // Every stream error maps to the same fixed network-error text, and the throwable
                // itself is not inspected.
                myCourseLiveViewData.setNetError("网络错误")
            })
    }
}
