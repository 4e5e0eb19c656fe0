/*
 * Sends device identifiers to AppApiService on the configured HTTP host. It also keeps a
 * hasReported flag in the report preferences file. reportOceanEngine collects the IDs, sets the
 * permission-gated ones to empty strings when hasPermission is false, and packs them into
 * DeviceUniqueIdParams. It then sends the request on the IO scheduler and logs on success.
 */
package com.galdefen.oral.home

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.galdefen.android.device.DeviceUniqueIdProvider
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.RetrofitProvider
import com.galdefen.android.framework.util.PreferenceFactory
import com.galdefen.oral.DeviceUtils
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MainViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val SP_FILE_NAME = "report"
        private const val SP_HAS_REPORTED = "hasReported"
    }
    /**
     * Preferences file named report, whose only key here is hasReported.
     */
    val sp = PreferenceFactory.with(application).get(SP_FILE_NAME)

    /**
     * Backed by preferences, so the value survives process restarts. It defaults to false, and the
     * setter writes synchronously through commit.
     */
    private var hasReported: Boolean
        get() = sp.getBoolean(SP_HAS_REPORTED, false)
        set(has) {
            sp.edit().putBoolean(SP_HAS_REPORTED, has).commit()
        }


    /**
     * 上报广告数据
     * @param hasPermission 是否可以读取设备标识
     */
    @SuppressLint("CheckResult")
    fun reportOceanEngine(hasPermission: Boolean = true) {
        // When hasPermission is false, androidId, originalImei and openUdid become empty strings,
        // but oaid is read either way.
        val androidId = if (hasPermission) DeviceUtils.getDeviceId(getApplication()) else ""
        val originalImei = if (hasPermission) DeviceUtils.getDeviceId(getApplication()) else ""
        // A null open UDID is sent as an empty string.
        val openUdid = if (hasPermission) (DeviceUniqueIdProvider.getOpenUdid() ?: "") else ""
        val oaid = DeviceUniqueIdProvider.getOaid()
        // The arguments are passed in this order: androidId, openUdid, originalImei, oaid.
        val request = DeviceUniqueIdParams(androidId, openUdid, originalImei, oaid)
        // subscribeOn(io) keeps the network call off the main thread. With no observeOn, the
        // success log also runs on an IO thread, and the returned Disposable is not kept.
        RetrofitProvider.getInstance(getApplication())
            .getServiceKt(HostConfigManager.getHostConfig().httpHost, AppApiService::class.java)
            .reportOceanEngineData(request)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Logs only androidId and oaid under the Advertising tag.
                Timber.tag("Advertising").d("androidId:${androidId},oaid:${oaid}")
            }, {
            })


    }
}
