/*
 * Backs the score target flow. userInfo holds the user's answers, which are posted once through
 * the Rx API. Recommended courses are loaded into recommendCourse as data, empty, error or
 * network-error states. loadData starts the save and then the fetch, but both run asynchronously,
 * so the course request does not wait for the save. A successful save posts UpdateTargetMessage on
 * EventBus.
 */
package com.edu.todo.ielts.business.target

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.edu.todo.ielts.framework.views.mvvm.LiveViewData
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.airbnb.lottie.LottieAnimationView

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

private const val LOG_TAG = "新手注册引导"

class ScoreTargetViewModel(application: Application) : AndroidViewModel(application) {

    // 最多重试次数
    private val retryCount = 3L

    /**
     * Created on first use, so the Retrofit service is built only when a request is made.
     */
    private val apiService by lazy {
        RetrofitProvider.getInstance(getApplication<Application>().applicationContext)
            .getServiceKt(HostConfigManager.getHostConfig().getHttpHost(), ScoreTargetApiService::class.java)
    }

    // 推荐课程
    val recommendCourse = LiveViewData<List<TargetRecommendCourse.Course>>()

    // 修改用户信息
    val userInfo = ScoreTargetApiService.TargetUserInfo(null, null, null, null, "", null, null)

    // 保存用户信息是否成功
    @Volatile
    private var saveUserInfoSuccess = false

    /**
     * Parsed synchronously from assets on first access, so that call blocks its thread; a failed
     * parse yields null, and the composition is then skipped.
     */
    private val animDrawable: LottieComposition? by lazy {
        val result = LottieCompositionFactory.fromAssetSync(
            getApplication<Application>(),
            "target/anim_logo.json"
        )
        result.value
    }

    fun setAnimDrawable(view: LottieAnimationView) {
        // Images referenced by the animation are read from this assets folder.
        view.imageAssetsFolder = "target/anim_logo"
        animDrawable?.let {
            view.setComposition(it)
        }
    }

    // 获取用户推荐课程
    fun fetchRecommendCourse() {
        
        // 如果已加载直接不继续执行
        if (!recommendCourse.value?.data.isNullOrEmpty()) {
            return
        }
        
        // Uses label 2 when no history score was entered, otherwise 1; for example, a historyScore
        // of "6.5" sends labelCode 1.
        val labelCode = if (userInfo.historyScore == null) 2 else 1
        apiService.getRegisterRecommendCourses(labelCode, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .retry(retryCount)
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                val courseList = result.data?.content
                // A response that reports failure shows its message even when content is present.
                if (!result.isSuccess) {
                    recommendCourse.setError(result.getMsg())
                } else if (courseList.isNullOrEmpty()) {
                    recommendCourse.setEmpty()
                } else {
                    recommendCourse.setData(courseList)
                }
            }, {
                Timber.tag(LOG_TAG).e(it)
                // Reached only after the three retries are exhausted.
                recommendCourse.setNetError("获取推荐课程失败")
            })
    }

    fun saveUserInfo() {
        // 保存过直接退出
        if (saveUserInfoSuccess) {
            return
        }
        apiService.saveRegisterInfo(userInfo)
            .retry(retryCount)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isSuccess) {
                    // A failed or errored save leaves the flag false, so a later call tries again.
                    saveUserInfoSuccess = true
                    // 通知目标相关处理
                    EventBus.getDefault().post(UpdateTargetMessage())
                }
            }, {
                Timber.tag(LOG_TAG).e(it, "保存信息失败")
            })
    }

    fun loadData() {
        saveUserInfo()
        fetchRecommendCourse()
    }
}
