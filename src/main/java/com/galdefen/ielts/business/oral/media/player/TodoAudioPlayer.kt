/*
 * Streams an audio entity's URL through ExoPlayer and reports its progress as a stream of
 * PlayerState values, holding transient audio focus while it plays. start() completes the previous
 * stream, asks for focus, creates a new subject and prepares the source. The player listener then
 * feeds that subject until playback ends, when the subject is completed and cleared. stop() clears
 * the subject and gives focus up, and release() frees both players. The separate MediaPlayer is
 * only used to measure the length of local files.
 */
package com.galdefen.ielts.business.oral.media.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.galdefen.ielts.business.oral.media.AudioEntity

import io.reactivex.subjects.BehaviorSubject

class TodoAudioPlayer(val context: Context) {
    companion object {
        const val TAG = "AudioPlayer"
    }

    /**
     * INIT is only the subject's initial value from start(); the player listener emits the other
     * four.
     */
    enum class PlayerState {
        LOADING, PLAYING, ERROR, IDLE, INIT
    }

    private var player = ExoPlayerFactory.newSimpleInstance(context)
    /**
     * Used only by getDuration(), which resets it before each measurement.
     */
    private val mediaPlayer = MediaPlayer()
    private var dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "TodoAudioPlayer"))
    private val focusLock = Any()
    private var audioManager: AudioManager? = null
    /**
     * Only logs focus changes, so playback keeps running after focus is lost.
     */
    private val mOnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> Log.e(TAG, "AUDIOFOCUS_LOSS")
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT")
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
            AudioManager.AUDIOFOCUS_GAIN -> Log.e(TAG, "AUDIOFOCUS_GAIN")
            else -> {
            }
        }
    }
    /**
     * Built once in init and shared by requestFocus() and stop(), so the request that is abandoned
     * is the one that was granted.
     */
    private var focusRequest : AudioFocusRequestCompat

    private fun requestFocus() {
        // A failed request only shows a long toast, and start() still goes on to play.
        val res = AudioManagerCompat.requestAudioFocus(audioManager!!, focusRequest)
        synchronized(focusLock) {
            if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Toast.makeText(context, "请关闭其他音频应用后重试", Toast.LENGTH_LONG).show()
            }
        }
    }

    var audioEntity: AudioEntity? = null

    /**
     * Null when no playback is active, after stop() or after the stream reaches STATE_ENDED; each
     * start() replaces it.
     */
    var subject: BehaviorSubject<PlayerState>? = null

    init {
        audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)

        // Transient gain suits short clips and asks other apps to pause only for a while.
        val builder = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN_TRANSIENT)

        builder.setAudioAttributes(AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build())
        builder.setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)

        focusRequest = builder.build()


        player.addListener(object : Player.EventListener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Playing turning false also covers pausing, buffering and ending, so IDLE does
                // not mean stopped.
                if (isPlaying) {
                    subject?.onNext(PlayerState.PLAYING)
                } else {
                    subject?.onNext(PlayerState.IDLE)
                }
            }

            // Only the start of loading is reported, and nothing is emitted when loading finishes.
            override fun onLoadingChanged(isLoading: Boolean) {
                if (isLoading) {
                    subject?.onNext(PlayerState.LOADING)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                subject?.onNext(PlayerState.ERROR)

            }

            // Completing and nulling here means later player events go nowhere until the next
            // start().
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    subject?.onComplete()
                    subject = null
                }
            }

        })
    }

    /**
     * Returns the new subject, which already holds INIT, or null when the entity has no URL.
     */
    fun start(entity: AudioEntity): BehaviorSubject<PlayerState>? {
        subject?.onComplete()
        // Asked for after that, since a subscriber's completion stops the player and gives focus up.
        requestFocus()
        audioEntity = entity
        subject = BehaviorSubject.createDefault(PlayerState.INIT)

        // Focus has already been requested and a subject created, so an empty URL leaves both in
        // place with no playback.
        if ( entity.url.isEmpty()) {
            return null
        }

        player.prepare(generateMediaSource(entity.url))
        player.playWhenReady = true
        return subject
    }

    /**
     * Clears the subject without completing it, so subscribers get no completion signal.
     */
    fun stop() {
        player.playWhenReady = false
        player.stop(true)

        subject = null
        AudioManagerCompat.abandonAudioFocusRequest(audioManager!!, focusRequest)
    }

    /**
     * Neither player can be used after this.
     */
    fun release() {
        player.release()
        mediaPlayer.release()
    }

    private fun generateMediaSource(audioUrl: String): MediaSource {
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(audioUrl))
    }

    /**
     * Prepares synchronously on the caller's thread and returns the length in milliseconds.
     */
    fun getDuration(recordFilePath: String): Long {
        mediaPlayer.reset()
        mediaPlayer.setDataSource(recordFilePath)
        mediaPlayer.prepare()
        return mediaPlayer.duration.toLong()
    }
}
