/*
 * Plays one lesson of playerList at a time. play fetches the lesson's media with OkHttp; start
 * then builds an ExoPlayer, seeks to the position the VideoRecordDao holds and starts a 500 ms
 * ticker on the main thread. Each tick updates the view's progress, hands due chat lines to
 * danmuView and saves a record every 20 playing ticks. Pausing, reaching the end, switching
 * lessons and destroy also save. current marks the lesson in progress so that stale network
 * replies are ignored.
 */
package com.galdefen.lib.video.playback.cvplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galdefen.android.framework.AppConfig
import com.galdefen.android.framework.net.HttpResult
import com.galdefen.lib.video.playback.PlaybackComponent
import com.galdefen.lib.video.playback.bokecc.ChatMessage
import com.galdefen.lib.video.playback.cvplayer.entity.CVPlayInfo
import com.galdefen.lib.video.playback.cvplayer.entity.CVPlayRecord
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * Plays the lessons of playerList: gets a lesson's media and chat from the server, plays the video
 * through ExoPlayer in videoView from the position its VideoRecordDao keeps, writes the position
 * back while playing, on pause and at the end, and hands the chat lines to danmuView as the
 * video reaches their time.
 */
class CVPlayer private constructor(
    private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val dataSourceFactory: DataSource.Factory,
    private val localMediaFileProvider: LocalMediaFileProvider?,
    private val videoRecordDao: VideoRecordDao?
) {

    var playerList: List<CVPlayInfo> = emptyList()

    var videoView: AbstractPlayerView? = null
        set(value) {
            field?.player = null
            field = value
            value?.player = this
        }

    var danmuView: IDanmuView? = null

    private val handler = Handler(Looper.getMainLooper())
    private var player: SimpleExoPlayer? = null
    private var current: CVPlayInfo? = null
    private var call: Call? = null
    private var chat: List<ChatMessage> = emptyList()
    private var chatIndex = 0
    private var duration = 0L
    private var maxWatched = 0L
    private var lastPosition = 0L
    private var completed = false
    private var ticks = 0
    private var resumeOnStart = false

    /** Where the lesson is, in millis: the player's position once its media is ready. */
    val currentPosition: Long
        get() {
            // Positions are read only in READY or ENDED. While the player is preparing or
            // buffering, the last value read is returned, and start seeds that value with the
            // recorded position.
            val p = player ?: return lastPosition
            if (p.playbackState == Player.STATE_READY || p.playbackState == Player.STATE_ENDED) lastPosition = p.currentPosition
            return lastPosition
        }

    val isPlaying: Boolean
        get() = player?.playWhenReady == true && !completed

    private val ticker = object : Runnable {
        override fun run() {
            onTick()
            handler.postDelayed(this, TICK_MILLIS)
        }
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Remembers whether playback was running, so that ON_RESUME restarts only playback
                // that this pause stopped.
                resumeOnStart = isPlaying
                pause()
            }
            Lifecycle.Event.ON_RESUME -> if (resumeOnStart) resume()
            else -> {}
        }
    }

    /**
     * The observer is added only when context is a LifecycleOwner. An Application context, which
     * the Builder may supply, gets no automatic pause and resume.
     */
    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    /**
     * Plays playerList[index] from its recorded position.
     */
    fun play(index: Int) {
        // An index outside playerList does nothing and leaves the current lesson playing.
        val info = playerList.getOrNull(index) ?: return
        // Runs while current still names the previous lesson, so saveRecord can write that
        // lesson's last position before the switch; it also cancels any unfinished media request.
        releasePlayer()
        current = info
        completed = false
        videoView?.setTitle(info.title)
        videoView?.showMessage("加载中")
        val startPosition = videoRecordDao?.queryPlayRecord(info)?.currentPosition ?: 0L
        val url = (AppConfig.getInstance().appHost + "course/lesson/media").toHttpUrl().newBuilder()
            .addQueryParameter("courseId", info.courseId)
            .addQueryParameter("lessonId", info.lessonId)
            .build()
        call = okHttpClient.newCall(Request.Builder().url(url).build()).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Timber.tag(TAG).e(e, "获取课节媒体")
                    // OkHttp calls back on a background thread, so the view is touched only
                    // through the main handler, and only if this lesson is still current.
                    handler.post { if (current === info) videoView?.showMessage("加载失败") }
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response; a body that fails to parse becomes null and ends in
                    // the failure message.
                    val result: HttpResult<CVMediaInfo>? = response.use { r ->
                        runCatching {
                            Gson().fromJson<HttpResult<CVMediaInfo>>(
                                r.body?.string(), object : TypeToken<HttpResult<CVMediaInfo>>() {}.type
                            )
                        }.getOrNull()
                    }
                    handler.post {
                        if (current !== info) return@post
                        val media = result?.data
                        // Playback needs both a successful flag and non-null data; otherwise the
                        // server's msg, or a fixed failure text, is shown.
                        if (result?.isSuccess == true && media != null) start(info, media, startPosition)
                        else videoView?.showMessage(result?.msg ?: "加载失败")
                    }
                }
            })
        }
    }

    private fun start(info: CVPlayInfo, media: CVMediaInfo, startPosition: Long) {
        // Sorted by time because renderChat walks the list forward and stops at the first line
        // that is not yet due.
        chat = media.chat.orEmpty().sortedBy { it.time }
        chatIndex = 0
        danmuView?.onDanmuEnable(chat.isNotEmpty())
        danmuView?.onClearDanmu()
        duration = media.duration
        // Seeding both values with the start position keeps the first saves at the resumed place
        // rather than at a previous lesson's values.
        maxWatched = startPosition
        lastPosition = startPosition
        val local = localMediaFileProvider?.getLocalMediaFile(info)
        // A downloaded file from localMediaFileProvider takes precedence over the streamed
        // videoUrl.
        val uri = if (local != null) Uri.fromFile(File(local)) else Uri.parse(media.videoUrl ?: "")
        val exoPlayer = ExoPlayerFactory.newSimpleInstance(context)
        exoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED && !completed) {
                    completed = true
                    saveRecord()
                    videoView?.onPlayStateChanged(false)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                Timber.tag(TAG).e(error, "播放失败")
                videoView?.showMessage("播放失败")
            }
        })
        exoPlayer.prepare(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri))
        if (startPosition > 0) exoPlayer.seekTo(startPosition)
        exoPlayer.playWhenReady = true
        player = exoPlayer
        videoView?.showMessage(null)
        videoView?.onPlayStateChanged(true)
        // Removing any queued ticker before posting keeps exactly one ticker loop running.
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    fun pause() {
        val p = player ?: return
        // Saves only when this call actually stops playback, so repeated pauses write nothing
        // more.
        if (p.playWhenReady) {
            p.playWhenReady = false
            saveRecord()
        }
        videoView?.onPlayStateChanged(false)
    }

    fun resume() {
        val p = player ?: return
        // Resuming after the end replays from the start and clears completed, so the next end is
        // recorded again.
        if (completed) {
            completed = false
            p.seekTo(0)
        }
        p.playWhenReady = true
        videoView?.onPlayStateChanged(true)
    }

    private fun onTick() {
        val p = player ?: return
        val position = currentPosition
        if (p.duration > 0) duration = p.duration
        maxWatched = maxOf(maxWatched, position)
        videoView?.onProgress(position, duration)
        renderChat(position)
        // ticks advances only while playWhenReady is true, because && skips the increment
        // otherwise. Every 20th such tick saves, which at 500 ms per tick is about every 10
        // seconds of playing.
        if (p.playWhenReady && ++ticks % SAVE_EVERY_TICKS == 0) saveRecord()
    }

    /** Hands over the chat lines up to position; going back clears the chat and starts again. */
    private fun renderChat(position: Long) {
        val view = danmuView ?: return
        // The last line handed over lies after position only after a backward seek. Example: with
        // lines at 1 000, 3 000 and 5 000 ms and two already shown, a seek to 2 000 finds 3 000 >
        // 2 000. The view is cleared and the index restarts, so only the 1 000 ms line is shown
        // again.
        if (chatIndex > 0 && chat[chatIndex - 1].time > position) {
            view.onClearDanmu()
            chatIndex = 0
        }
        val due = ArrayList<ChatMessage>()
        while (chatIndex < chat.size && chat[chatIndex].time <= position) due.add(chat[chatIndex++])
        if (due.isNotEmpty()) view.onRenderDanmu(due)
    }

    private fun saveRecord() {
        if (player == null || current == null) return
        // After the end, the record holds the full duration rather than the last polled position.
        val position = if (completed) duration else currentPosition
        videoRecordDao?.updatePlayRecord(CVPlayRecord(position, duration, maxOf(maxWatched, position), completed))
    }

    private fun releasePlayer() {
        call?.cancel()
        handler.removeCallbacks(ticker)
        player?.let {
            saveRecord()
            it.release()
        }
        player = null
    }

    /**
     * Saves the position, stops and frees the player.
     */
    fun destroy() {
        releasePlayer()
        // Cleared only after releasePlayer, because saveRecord writes nothing without a current
        // lesson.
        current = null
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
        videoView = null
    }

    class Builder(private val context: Context?) {
        private var okHttpClient: OkHttpClient? = null
        private var dataSourceFactory: DataSource.Factory? = null
        private var localMediaFileProvider: LocalMediaFileProvider? = null
        private var videoRecordDao: VideoRecordDao? = null

        fun setOkHttpClient(client: OkHttpClient) = apply { okHttpClient = client }
        fun setDataSourceFactory(factory: DataSource.Factory) = apply { dataSourceFactory = factory }
        fun setLocalMediaFileProvider(provider: LocalMediaFileProvider) = apply { localMediaFileProvider = provider }
        fun setVideoRecordDao(dao: VideoRecordDao) = apply { videoRecordDao = dao }

        /**
         * Without a context, the Builder needs PlaybackComponent to be initialised, and a
         * DataSource.Factory is always required; a missing one throws IllegalStateException
         * through checkNotNull. The OkHttpClient defaults to a new instance.
         */
        fun build(): CVPlayer = CVPlayer(
            context ?: checkNotNull(PlaybackComponent.application) { "PlaybackComponent 未初始化" },
            okHttpClient ?: OkHttpClient(),
            checkNotNull(dataSourceFactory) { "dataSourceFactory 未设置" },
            localMediaFileProvider,
            videoRecordDao
        )
    }

    private companion object {
        const val TAG = "CVPlayer"
        const val TICK_MILLIS = 500L
        const val SAVE_EVERY_TICKS = 20
    }
}
