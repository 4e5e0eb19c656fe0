/*
 * Wraps the sink in a counting ForwardingSink, buffers that, and lets the delegate write through
 * the chain. Each chunk that reaches the real sink adds to the running total.
 */
package com.galdefen.ielts.business.oral.file

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Writes the delegate's bytes unchanged and reports to the listener how many have gone out so far.
 */
class UploadRequestBody(
    private val delegate: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // The length is read once, and an unknown length of -1 means the final flag never becomes
        // true.
        val contentLength = contentLength()
        var bytesWritten = 0L
        val countingSink = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                listener.update(bytesWritten, contentLength, bytesWritten == contentLength)
            }
        }.buffer()
        delegate.writeTo(countingSink)
        // Without this flush, bytes still held in the wrapper's buffer would reach neither the
        // sink nor the listener.
        countingSink.flush()
    }
}
