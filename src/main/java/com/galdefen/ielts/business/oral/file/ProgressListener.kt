/*
 * Lets the uploader report byte progress, failure, or the created MyAnswer.
 */
package com.galdefen.ielts.business.oral.file

import com.galdefen.ielts.business.oral.MyAnswer

/**
 * 带进度的文件上传监听器
 */
interface ProgressListener {
    fun update(bytesRead: Long, contentLength: Long, done: Boolean)

    fun onError(error: Throwable)

    fun onSuccess(answer: MyAnswer)
}
