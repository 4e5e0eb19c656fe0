/*
 * Callback for a recording that either finished or failed with a message.
 */
package com.galdefen.ielts.business.oral.media.recorder

interface RecordCompleteListener {
    fun onComplete()
    fun onError(error: String)
}
