/*
 * Fetches popup ads and shows a small-ad dialog on the host activity. A load starts when the login
 * state reports logged in, or from refreshAd when nothing is cached, and the Retrofit result is
 * posted into adData. showSmallAd registers a one-shot observer on adData that waits for a list
 * holding a small ad and then shows it through SmallAdDialog. The constructor and each public
 * method call checkMainThread first, because they register, remove or read LiveData observers.
 */
package com.galdefen.oral.home

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.util.AppExecutors
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import timber.log.Timber

class PopupAdHelper(
    private val activity: FragmentActivity
) {
    /**
     * Stays null until the first successful load; refreshAd relies on that to decide whether to
     * fetch again.
     */
    private val adData = MutableLiveData<List<AdvertisementEntity>>()
    
    /**
     * 每次显示广告会注册一个Observer,关闭时从这里清除
     */
    private val showAdObservers = ArrayList<WeakReference<Observer<List<AdvertisementEntity>>>>()

    init {
        AppExecutors.checkMainThread()
        // The activity is the owner, so this stops with it; every emission with isLogin true
        // starts a new load, even when ads are already cached.
        UserManager.getInstance(activity.applicationContext).loginStateLiveData.observe(activity) {
            if (it.second.isLogin) {
                Timber.tag(LOG_TAG).i("登录中弹广告")
                loadAd(activity.applicationContext)
            }
        }
    }

    private fun loadAd(context: Context) {
        // retry(3) resubscribes up to three more times after an error, so one call makes at most
        // four requests; results arrive on an io thread, hence postValue.
        RetrofitProvider.getInstance(context)
            .getService(HostConfigManager.getHostConfig().httpHost, AppApiService::class.java)
            .popAd
            .retry(3)
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                result.data?.let {
                    adData.postValue(it)
                    Timber.tag(LOG_TAG).i("获取中弹成功,共${it.size}条")
                } ?: kotlin.run {
                    Timber.tag(LOG_TAG).i("获取中弹失败,${result.msg}")
                }
            }, { t ->
                Timber.tag(LOG_TAG).e(t, "获取中弹失败")
            })
    }

    fun refreshAd() {
        AppExecutors.checkMainThread()
        if (adData.value.isNullOrEmpty()) {
            Timber.tag(LOG_TAG).i("刷新中弹广告")
            loadAd(activity.applicationContext)
        }
    }

    fun clearShowAdRequest() {
        AppExecutors.checkMainThread()
        // Cleared references are skipped, and the list is emptied afterwards so no stale entries
        // remain.
        showAdObservers.forEach {
            adData.removeObserver(it.get() ?: return@forEach)
        }
        showAdObservers.clear()
    }

    fun showSmallAd(
    ) {
        AppExecutors.checkMainThread()
        // Drops any earlier pending request so only one observer waits for ads at a time.
        clearShowAdRequest()
        val observer = object : Observer<List<AdvertisementEntity>> {
            override fun onChanged(t: List<AdvertisementEntity>?) {
                if (t != null) {
                    // If the list has no ad whose showType is SMALL_AD, the observer stays
                    // registered and waits for the next emission.
                    val randomAd = t.filter { it.showType == SMALL_AD }.randomOrNull()
                    if (randomAd != null) {
                        // Removes itself before showing so a later emission cannot open a second
                        // dialog.
                        adData.removeObserver(this)
                        showSmallAd(activity.supportFragmentManager, randomAd)
                        clearShowAdRequest()
                    }
                }
            }
        }
        showAdObservers.add(WeakReference(observer))
        adData.observe(activity, observer)
    }

    private fun showSmallAd(
        supportFragmentManager: FragmentManager,
        advertisement: AdvertisementEntity
    ) {
        val fragment =
            supportFragmentManager.findFragmentByTag(SmallAdDialog.TAG)
        // A fragment under this tag means a dialog is already up; show commits synchronously, so
        // the check sees it at once.
        if (fragment != null) {
            return
        }
        val adDialog = SmallAdDialog.newInstance(advertisement.jumpPath, advertisement.marketingPicbk!!)
        adDialog.onAdClickEventListener = {
            val ad = if(advertisement.spareAlpha.isNullOrEmpty()){
                advertisement.jumpPath
            }else{
                advertisement.spareAlpha
            }
        }
        adDialog.show(supportFragmentManager, SmallAdDialog.TAG)
    }

    companion object {
        private const val LOG_TAG = "中弹"
        private const val SMALL_AD = "2"
        private const val FULL_SCREEN_AD = "1"
    }
}
