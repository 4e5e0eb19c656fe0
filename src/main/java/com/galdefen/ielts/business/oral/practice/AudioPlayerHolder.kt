/*
 * Keeps one audio player per activity inside a ViewModel and frees it only when that ViewModel is
 * cleared.
 */
package com.galdefen.ielts.business.oral.practice

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.galdefen.ielts.business.oral.media.player.TodoAudioPlayer

class AudioPlayerHolder(application: Application) : AndroidViewModel(application) {
    /**
     * 这里让activity持有一个唯一的播放器，不随窗口关闭而销毁，避免播放一个语音未销毁再开播放另一个语音
     */
    val audioPlayer = TodoAudioPlayer(application)

    override fun onCleared() {
        super.onCleared()
        // 关闭停止播放
        audioPlayer.stop()
        // stop runs first so playback ends before the player's resources are released.
        audioPlayer.release()
    }
}
