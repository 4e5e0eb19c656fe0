/*
 * Each call builds a Retrofit service for the configured API host and asks it for the privacy
 * versions. Any exception is logged and turned into a failed HttpResult.
 */
package com.edu.todo.privacy

import com.blankj.utilcode.util.Utils
import com.edu.todo.request.PrivacyResp
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.net.RetrofitProvider
import retrofit2.http.GET
import timber.log.Timber

/**
 * Fetches the current versions of the privacy documents from the server.
 */
object PrivacyPolicyPrefetcher {

    internal interface PrivacyApiService {
        /**
         * Resolved against httpHost, which ends with a slash, so this relative path is appended to
         * it.
         */
        @GET("app/privacy/version")
        suspend fun getPrivacyVersion(): HttpResult<PrivacyResp>
    }

    /**
     * Never throws: a failure comes back as a not-successful result with no data.
     */
    suspend fun prefetcherNewPrivacy(): HttpResult<PrivacyResp> {
        return try {
            RetrofitProvider.getInstance(Utils.getApp())
                .getServiceKt(HostConfigManager.getHostConfig().httpHost, PrivacyApiService::class.java)
                .getPrivacyVersion()
        } catch (e: Exception) {
            Timber.w(e, "privacy versions not fetched")
            // The code is "-1", and the message is the exception's own, or its toString when it
            // has none.
            HttpResult("-1", e.message ?: e.toString(), null)
        }
    }
}
