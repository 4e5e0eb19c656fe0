/*
 * Callbacks a recording countdown sends each second, near its end and at timeout.
 */
package com.galdefen.ielts.business.oral.media

interface CountdownEvent {
    /**
     * 录音时间倒计时
     */
    fun onTimeCountdown(recordTime: Int)

    /**
     * 录音剩余10秒时警告
     */
    fun onWarning()

    /**
     * 录音超时事件回调
     */
    fun onTimeOut()
}
