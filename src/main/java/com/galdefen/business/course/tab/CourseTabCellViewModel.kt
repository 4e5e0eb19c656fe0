/*
 * Loads one tab's course list for a course type and publishes the outcome through
 * courseListLiveData. The LiveData is set to loading first, then to an error with the server
 * message, to empty, to the data, or to a network error if the request throws. The API service is
 * built lazily on first use and is reused for every later call.
 */
package com.galdefen.business.course.tab

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.business.course.CourseListEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class CourseTabCellViewModel(application: Application) : AndroidViewModel(application) {

    val courseListLiveData = LiveViewData<CourseListEntity>()

    /**
     * Each call starts a new request against the same LiveData, so when calls overlap, the
     * response that arrives last decides the final state.
     */
    fun getData(courseType: Int) {
        courseListLiveData.setLoading()
        apiService
            .getCourseList2(courseType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (!result.isSuccess) {
                    courseListLiveData.setError(result.msg)
                } else if (null == result.data || result.data!!.types.isNullOrEmpty()) {
                    courseListLiveData.setEmpty()
                } else {
                    courseListLiveData.setData(result.data!!)
                }
            }) { e ->
                courseListLiveData.setNetError()
                Timber.tag("课程tab子页面").e(e, "获取页面数据")
            }
    }

    /**
     * Built on first access, using the app host from AppConfig at that moment.
     */
    private val apiService: CourseApiService by lazy {
        RetrofitProvider.getInstance(getApplication())
            .getService(AppConfig.getInstance().appHost, CourseApiService::class.java)
    }
}
