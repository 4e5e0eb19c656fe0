/*
 * Coordinates one spoken answer's recording, playback, countdown and upload. startRecord stores
 * the question code and the file path returned by the recorder, then starts a per-second
 * countdown; startPlay, uploadFile and deleteFile all later work on that same stored path. Results
 * reach the caller only through listener fields set by the setter methods, and a listener left
 * null is simply skipped. The countdown and the playback subscription share the single disposable
 * field, so stopRecord disposes whichever was stored last. startRecord must run before startPlay
 * or uploadFile, and activity must be assigned before uploadFile, or the non-null assertions and
 * lateinit reads throw.
 */
package com.galdefen.ielts.business.oral.media

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.galdefen.ielts.business.oral.MyAnswer
import com.galdefen.ielts.business.oral.file.FilePathProvider
import com.galdefen.ielts.business.oral.file.ProgressListener
import com.galdefen.ielts.business.oral.media.player.TodoAudioPlayer
import com.galdefen.ielts.business.oral.media.recorder.RecordCompleteListener
import com.galdefen.ielts.business.oral.media.recorder.TodoRecorder
import com.galdefen.ielts.business.oral.widget.LoadingDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class MediaManager(val context: Context) {
    /**
     * Receives the recorder's error and completion callbacks forwarded below; while null they are
     * only logged.
     */
    private var onRecordEvents: RecordCompleteListener? = null
    private var playEvent: PlayEvent? = null
    private var countdownEvent: CountdownEvent? = null
    /**
     * Set by startRecord and read by uploadFile, so uploading before any recording throws on this
     * lateinit read.
     */
    private lateinit var questionCode: String
    private var recordFilePath: String? = null
    lateinit var activity: FragmentActivity
    var disposable: Disposable? = null
    /**
     * The recorder's callbacks are forwarded to onRecordEvents. The duration read on completion is
     * used only for the log; it is 0 without a player, but recordFilePath must already be set or
     * the assertion throws.
     */
    private val recorder = TodoRecorder.getInstance(object : RecordCompleteListener {
        override fun onError(error: String) {
            Log.e("MediaManager", "msg:$error")
            onRecordEvents?.onError(error)
        }

        override fun onComplete() {
            val duration = audioPlayer?.getDuration(recordFilePath!!) ?: 0L
            Log.e("MediaManager", "msg:录音成功,时长:$duration")
            onRecordEvents?.onComplete()
        }
    })
    /**
     * May stay null, in which case playback does nothing and both duration reads fall back to 0.
     */
    var audioPlayer: TodoAudioPlayer? = null

    /**
     * 开始录音
     */
    fun startRecord(code: String, maxDuration: Int) {
        this.questionCode = code
        recordFilePath = recorder.start(context)
        startCountdown(maxDuration)
    }

    /**
     * 停止录音
     */
    fun stopRecord() {
        recorder.stop()
        disposable?.dispose()
    }

    /**
     * 开始播放录音
     */
    fun startPlay() {
        // Without a player the subject is null, and subscribe then stores null in disposable,
        // dropping the reference to any running countdown.
        val subject = audioPlayer?.start(AudioEntity(recordFilePath!!, "localFile", 0))
        subscribe(subject,"localFile")
    }

    private fun subscribe(
        subject: BehaviorSubject<TodoAudioPlayer.PlayerState>?,
        audioId: String
    ) {
        // A BehaviorSubject hands its newest state to a new subscriber at once, so a player
        // already playing reports onStartPlay immediately. IDLE, ERROR and stream completion all
        // map to onStopPlay, so a listener can receive it more than once per playback; any other
        // state is ignored.
        disposable = subject?.subscribe(Consumer {
            when (it) {
                TodoAudioPlayer.PlayerState.IDLE -> {
                    Timber.tag("MediaManager").e("PlayerState.IDLE onStopPlay")
                    playEvent?.onStopPlay()
                }
                TodoAudioPlayer.PlayerState.PLAYING -> {
                    playEvent?.onStartPlay()
                }
                TodoAudioPlayer.PlayerState.ERROR -> {
                    Timber.tag("MediaManager").e("PlayerState.ERROR onStopPlay")
                    playEvent?.onStopPlay()
                }
                else -> {}
            }
        },
        Consumer {
            // Stream errors are only logged; playEvent is not told, so the UI gets no stop
            // callback from this path.
            Log.e("MediaManager", "audioId:" + audioId + ",subject onError:" + it.message)
        },
        Action {
            Timber.tag("MediaManager").e("onComplete() onStopPlay")
            playEvent?.onStopPlay()
        })
    }

    /**
     * 停止播放录音
     */
    fun stopPlay() {
        audioPlayer?.stop()
    }

    /**
     * 删除没用的录音文件
     */
    fun deleteFile() {
        FilePathProvider.deleteRecordFile(recordFilePath)
    }

    /**
     * 设置录音事件回调
     */
    fun setOnRecordEvents(events: RecordCompleteListener) {
        onRecordEvents = events
    }

    /**
     * 设置播放事件回调
     */
    fun setOnPlayEvents(event: PlayEvent) {
        this.playEvent = event
    }

    /**
     * 上传录音文件
     */
    fun uploadFile(successListener: (MyAnswer?, Boolean) -> Unit) {
        val dialog = LoadingDialog.newInstance()
        // The loading dialog is shown before the upload starts and is driven by the progress and
        // result callbacks below.
        dialog.show(activity.supportFragmentManager, "loading")
        // The length sent with the upload comes from the player; it is 0 when no player is set.
        val duration = audioPlayer?.getDuration(recordFilePath!!) ?: 0L
        FilePathProvider.uploadRecordFile(recordFilePath, questionCode, duration,
            object : ProgressListener {
                override fun onSuccess(answer: MyAnswer) {
                    // Each upload callback posts to the UI thread because it touches the dialog
                    // and the caller's listener.
                    activity.runOnUiThread {
                        dialog.showSuccess()
                        successListener(answer, true)
                        // The local recording is deleted only after a successful upload; on error
                        // the file stays on disk.
                        deleteFile()
                    }
                }

                override fun onError(error: Throwable) {
                    Log.e("MediaManager", "error：" + error.message)
                    activity.runOnUiThread {
                        dialog.showError()
                        successListener(null, false)
                    }
                }

                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    Log.e(
                        "MediaManager",
                        "bytesRead：" + bytesRead + ",length:" + contentLength + ",done:" + done
                    )
                    activity.runOnUiThread {
                        // The progress fraction is bytes read over total length, e.g. 512 of 2048
                        // bytes gives 0.25.
                        dialog.update((bytesRead / contentLength.toFloat()), done)
                    }
                }
            })
    }

    /**
     * 倒计时
     */
    private fun startCountdown(maxDuration: Int) {
        // interval emits 0,1,2…; with +1 the values run 1..maxDuration in elapsed seconds. For 60:
        // warning at 50, timeout at 60. maxDuration ≤ 10 never warns, and 0 emits nothing.
        // The field may still hold the last playback's subscription, which is ended first.
        disposable?.dispose()
        disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
            .map { it + 1 }.take(maxDuration.toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ elapsedSeconds ->
                countdownEvent?.onTimeCountdown(elapsedSeconds.toInt())
                if (maxDuration.toLong() - elapsedSeconds == 10L) {
                    countdownEvent?.onWarning()
                }
                if (maxDuration.toLong() - elapsedSeconds == 0L) {
                    countdownEvent?.onTimeOut()
                }
            }, { throwable ->
                Log.e("MediaManager", "throwable：" + throwable)
            })
    }

    /**
     * 设置倒计时监听
     */
    fun setOnCountdownListener(event: CountdownEvent) {
        this.countdownEvent = event
    }
}
