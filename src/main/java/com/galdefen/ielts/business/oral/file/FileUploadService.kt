/*
 * Holds one Retrofit implementation of FileUploadApi and turns a file, question code and duration
 * into the multipart parts it needs. Each call returns the request as an Observable without
 * sending it.
 */
package com.galdefen.ielts.business.oral.file

import com.blankj.utilcode.util.Utils
import com.galdefen.android.framework.HostConfigManager
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.android.framework.net.OkHttpProvider
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object FileUploadService {

    /**
     * Built once, on first access to this object. The host from HostConfigManager is read only
     * then, so later host changes do not reach this client.
     */
    private val apiService: FileUploadApi = Retrofit.Builder()
        .baseUrl(HostConfigManager.getHostConfig().httpHost)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(generateHttpClient())
        .build()
        .create(FileUploadApi::class.java)

    fun uploadFileWithProgress(
        code: String,
        duration: Long,
        file: File,
        listener: ProgressListener
    ): Observable<HttpResult<FileUploadApi.UploadResp?>> {

        // The same media type is used for the file part and for both text parts.
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        val fileRequestBody = RequestBody.create(mediaType, file)
        // Wraps the file body together with the listener. This wrapper is what is actually sent as
        // the file part.
        val uploadRequestBody = UploadRequestBody(fileRequestBody, listener)
        val filePart = MultipartBody.Part.createFormData("file", file.name, uploadRequestBody)
        val questionCode = RequestBody.create(mediaType, code)
        // Sends the duration as decimal text, so 15000 becomes "15000".
        val audioDuration = RequestBody.create(mediaType, duration.toString())
        return apiService.uploadFileWithProgress(filePart, questionCode, audioDuration)
    }


    private fun generateHttpClient(): OkHttpClient {
        // Uses the shared OkHttpClient from OkHttpProvider, created with the application context
        // from Utils.
        return OkHttpProvider.getInstance(Utils.getApp()).provideOkHttpClient()
    }

}
