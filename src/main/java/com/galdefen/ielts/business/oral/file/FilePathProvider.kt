/*
 * Creates paths for recorded audio files in a private app directory, deletes those files, and
 * uploads them. uploadRecordFile checks the path and the file first. It then passes the file to
 * FileUploadService through upload and subscribes on the IO scheduler. Every outcome reaches the
 * caller only through the ProgressListener: onError for a missing path, a missing file, a
 * non-success code or a failed request, and onSuccess with a MyAnswer built from the response. No
 * observeOn is applied, so these callbacks do not run on the main thread.
 */
package com.galdefen.ielts.business.oral.file

import android.content.Context
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.ielts.business.oral.MyAnswer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

object FilePathProvider {

    fun getFilepath(context: Context): String {
        return getFileFolderPath(context) + "/" + "todo_recorded_audio_" + System.currentTimeMillis() + ".aac"
    }

    /**
     * 获取音频文件的保存位置
     */
    private fun getFileFolderPath(context: Context): String {
        // 获取私有的语音存放路径
        val dir = context.getDir("speaking", Context.MODE_PRIVATE)

        // Context.getDir creates the directory when it is missing, so the returned folder exists
        // before any file is written to it.
        return dir.absolutePath
    }


    // 删除录音文件
    fun deleteRecordFile(recordFilePath: String?) {
        // A null path does nothing, and a directory at the path is left in place.
        recordFilePath?.let {
            val file = File(recordFilePath)
            if (file.exists() && file.isFile) {
                file.delete()
            }
        }
    }

    fun uploadRecordFile(
        recordFilePath: String?,
        questionCode: String = "mo03dtbH",
        duration: Long,
        listener: ProgressListener
    ) {
        // Null or empty paths fail at once, before any network work.
        if (recordFilePath.isNullOrEmpty()) {
            listener.onError(Throwable("文件路径不存在。"))
            return
        }
        val file = File(recordFilePath)
        if (file.exists() && file.isFile) {
            // subscribeOn moves the request off the calling thread. The Observable is cold, so the
            // upload starts only at this subscribe.
            upload(questionCode, file, duration, listener)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Timber.tag("MediaManager").e("uploadFile：$it")
                    // Success is decided only by the sucess field matching this code. Any other
                    // value sends the server's msg to onError.
                    if (it.sucess == "A000000") {
                        // If a success response carries null data, the !! throws inside this
                        // handler.
                        Timber.tag("MediaManager").e("it.data:${it.data!!}")
                        it.data!!.let {
                            // Builds the answer from the server's code and audio, a fixed 0, and
                            // the current time in milliseconds as text.
                            val answer = MyAnswer(
                                it.code,
                                0,
                                it.audio,
                                System.currentTimeMillis().toString()
                            )
                            listener.onSuccess(answer)
                        }
                    } else {
                        listener.onError(Throwable(it.msg))
                    }
                }, {
                    // Transport and parsing failures reach the listener with a fixed message. The
                    // original message only goes to the log.
                    listener.onError(Throwable("文件上传失败"))
                    Timber.tag("MediaManager").e("upload failed，message：${it.message}")
                })

        } else {
            listener.onError(Throwable("文件不存在。"))
        }

    }

    private fun upload(
        questionCode: String,
        file: File,
        duration: Long,
        listener: ProgressListener
    ): Observable<HttpResult<FileUploadApi.UploadResp?>> {
        // Forwards the arguments in the service's order: code, duration, then file.
        return FileUploadService.uploadFileWithProgress(questionCode, duration, file, listener)
    }

}
