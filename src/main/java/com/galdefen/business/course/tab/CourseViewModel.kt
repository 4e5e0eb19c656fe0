/*
 * Loads the list of course class types for the course page and publishes it through
 * coursePageLiveData. The LiveData is set to loading first, then to the data on success, to empty
 * when a success carries null data, to an error with the server message otherwise, or to a network
 * error when the request throws. The service is looked up on each call; the request runs on the IO
 * scheduler and results arrive on the main thread.
 */
package com.galdefen.business.course.tab

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseViewModel(application: Application) : AndroidViewModel(application) {
    
    val coursePageLiveData = LiveViewData<List<ClassTypeEntity>>()


    /**
     * 获取课程 Fragment 页面数据
     */
    fun getData() {
        coursePageLiveData.setLoading()
        RetrofitProvider.getInstance(getApplication())
            .getService(AppConfig.getInstance().appHost, CourseApiService::class.java)
            .getCourseTypeList2()
            .subscribeOn(Schedulers.io())  //指定执行事件的io线程
            .observeOn(AndroidSchedulers.mainThread()) //指定事件接收线程
            .subscribe(
                { result ->
                    if (result.isSuccess) {
                        // Only null data becomes empty; an empty list still goes to setData.
                        result.data?.let { coursePageLiveData.setData(it) } ?: coursePageLiveData.setEmpty()
                    } else {
                        coursePageLiveData.setError("${result.msg}")
                    }
                }
            ) { coursePageLiveData.setNetError() }
    }
}
