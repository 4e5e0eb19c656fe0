/*
 * Callbacks reporting when playback of a recording starts and stops.
 */
package com.galdefen.ielts.business.oral.media

interface PlayEvent {

    /**
     * 播放事件回调
     */
    fun onStartPlay()

    /**
     * 停止播放事件回调
     */
    fun onStopPlay()
}
