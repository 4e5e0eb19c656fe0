package com.galdefen.oral.user.cancellation

import com.galdefen.android.framework.net.HttpResult
import io.reactivex.Single
import retrofit2.http.POST

interface AccountCancellationApiService {

    /** Deletes the account of the calling user, known to the server by the token header. */
    @POST("account/cancellation")
    fun cancelAccount(): Single<HttpResult<Any>>
}
