package com.galdefen.lib.video.playback.cvplayer

import android.media.MediaPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/*
 * ExoPlayer's SimpleExoPlayer.seekTo / getCurrentPosition / getDuration, which the ExoPlayer
 * stand-in (on android.media.MediaPlayer) does not have yet. These extensions reach the stand-in's
 * MediaPlayer; once the stand-in declares the members, Kotlin calls the members and these go unused.
 * A seek asked for before the media is ready is done when it becomes ready, as in ExoPlayer.
 */

private fun SimpleExoPlayer.mediaPlayer(): MediaPlayer? = runCatching {
    SimpleExoPlayer::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(this) as MediaPlayer?
}.getOrNull()

private fun SimpleExoPlayer.isReady() =
    playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED

fun SimpleExoPlayer.seekTo(positionMs: Long) {
    if (isReady()) {
        mediaPlayer()?.seekTo(positionMs.toInt())
        return
    }
    addListener(object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                removeListener(this)
                mediaPlayer()?.seekTo(positionMs.toInt())
            }
        }
    })
}

val SimpleExoPlayer.currentPosition: Long
    get() = if (isReady()) mediaPlayer()?.currentPosition?.toLong() ?: 0L else 0L

val SimpleExoPlayer.duration: Long
    get() = if (isReady()) mediaPlayer()?.duration?.toLong() ?: 0L else 0L
