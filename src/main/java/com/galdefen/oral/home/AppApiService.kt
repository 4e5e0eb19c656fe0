package com.galdefen.oral.home

import com.galdefen.android.framework.net.HttpResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AppApiService {

    /**
     * Every advertisement the app may show now; showType "1" is full screen, "2" the small popup.
     */
    @get:GET("advertisement/popAd")
    val popAd: Single<HttpResult<List<AdvertisementEntity>>>

    /**
     * Reports the device's identifiers for the ad-attribution (ocean engine) match.
     */
    @POST("advertisement/oceanengine/report")
    fun reportOceanEngineData(@Body params: DeviceUniqueIdParams): Single<HttpResult<Any>>
}
