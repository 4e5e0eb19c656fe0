/*
 * Lets callers upload a plain File as "user-icon.png" and turns the raw JSON reply into an
 * HttpResult.
 */
package com.galdefen.oral.user

import com.galdefen.android.framework.net.HttpResult
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

fun LoginApiService.uploadFile(file: File) =
    uploadFile(
        MultipartBody.Part.createFormData(
            "filename",
            "user-icon.png",
            file.asRequestBody()
        )
    )
        .map {
            // Only an uploadUrl key marks success; both branches read msg, which throws if it is
            // absent.
            if (it.has("uploadUrl")) {
                HttpResult("A000000", "成功", it["msg"].asString)
            } else {
                HttpResult("0", it["msg"].asString, null)
            }
        }
