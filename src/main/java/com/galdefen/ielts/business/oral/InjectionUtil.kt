/*
 * Builds the Retrofit-backed OralApiService that the oral speaking feature uses for its network
 * calls.
 */
package com.galdefen.ielts.business.oral

import android.content.Context
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.RetrofitProvider

object InjectionUtil {

    /**
     * Uses the application context rather than the one passed in, with AppConfig's host as the
     * base URL.
     */
    fun getOralApiService(context: Context): OralApiService =
        RetrofitProvider.getInstance(context.applicationContext)
            .getServiceKt(AppConfig.getInstance().appHost, OralApiService::class.java)
}
