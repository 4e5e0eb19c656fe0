/*
 * Custom layout that hosts the recorder: it wires its three buttons to a RecordContext and carries
 * that context's requests out on a MediaManager. Taps go to the current state. The state calls
 * back through the InteractionEvents object set in initView, and the manager then starts or stops
 * recording and playback, deletes or uploads the file. The manager's play, record and countdown
 * callbacks feed back into the context and change its state. setActivity must be called before any
 * tap, and setQuestionCode before recording can start.
 */
package com.galdefen.ielts.business.oral.widget

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.edu.todo.ielts.framework.views.CheckPermissionUtil
import com.edu.todo.ielts.service.statistics.ButtonClickEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.media.CountdownEvent
import com.galdefen.ielts.business.oral.media.MediaManager
import com.galdefen.ielts.business.oral.media.PlayEvent
import com.galdefen.ielts.business.oral.media.player.TodoAudioPlayer
import com.galdefen.ielts.business.oral.media.recorder.RecordCompleteListener
import com.galdefen.ielts.business.oral.practice.TopicActivityViewModel

class RecordLayout  @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    def: Int = 0
) : ConstraintLayout(context, attributeSet, def) {
    /**
     * Set only by setActivity. Reading it earlier, as the record button tap or a successful save
     * does, throws because the property is lateinit.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Stays null until setQuestionCode runs, and startRecord refuses to record while it is null or
     * empty.
     */
    private var code: String? = null

    /**
     * This init block comes before the property initializers below, so the layout is already
     * inflated when recordContext builds its states with this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.oral_layout_record, this, true)
    }

    private val buttonClickEvent = ButtonClickEvent("口语机经练习页面")
    private val manager = MediaManager(context)
    private val recordContext = RecordContext.getInstance(this)
    var controlButtonClickListener: OnControlButtonClickListener? = null
    var onFocusChangedListener: OnFocusChangedListener? = null
    /**
     * In milliseconds, limited to 10 000..120 000 inclusive. For example, 30 000 is accepted,
     * while 5 000 or 150 000 is ignored and the earlier value is kept.
     */
    var maxDuration = 45 * 1000
        set(value) {
            if (value in (10 * 1000)..(2 * 60 * 1000)) {
                field = value
            }
        }

    /**
     * The listeners are attached once inflation from XML has finished and the child views can be
     * found.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * The manager and this view both need the activity: the manager gets it directly, and this
     * view uses it for the permission request and the ViewModel lookup.
     */
    fun setActivity(activity: FragmentActivity) {
        manager.activity = activity
        this.activity = activity
    }



    fun initView() {
        // A tap asks for microphone permission first, and only a granted result reaches the
        // current state's action. Tracking runs straight after the request is made, whatever its
        // outcome.
        findViewById<AppCompatImageView>(R.id.recordBtn)
            .setOnClickListener { view ->
                CheckPermissionUtil.requestPermission(activity, arrayOf(Manifest.permission.RECORD_AUDIO), "麦克风权限", "开启麦克风权限，开始录音") { success ->
                    if (success) {
                        recordContext.action()
                    } else {
                        ToastUtils.showShort("请授予麦克风权限后重试")
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        findViewById<AppCompatImageView>(R.id.leftButton)
            .setOnClickListener { view ->
                recordContext.onLeftButtonClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        findViewById<AppCompatImageView>(R.id.rightButton)
            .setOnClickListener { view ->
                recordContext.onRightButtonClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

        // Bridges the state machine's requests to the media manager and to the outer listeners.
        recordContext.setInteractionEvent(object : InteractionEvents {
            override fun startRecord() {
                // 题目编号为空时不录音
                code.takeUnless { it.isNullOrEmpty() }?.let { questionCode ->
                    onFocusChangedListener?.onFocused()
                    // The manager is given whole seconds, so the default 45 000 ms becomes 45.
                    manager.startRecord(questionCode, maxDuration / 1000)
                    buttonClickEvent.track("点击开始录音")
                } ?: recordContext.changeRecordState(recordContext.readyState)
            }

            override fun stopRecord() {
                manager.stopRecord()
                buttonClickEvent.track("点击停止录音")
            }

            override fun startPlay() {
                manager.startPlay()
            }

            override fun stopPlay() {
                manager.stopPlay()
            }

            // Playback is stopped before the file is deleted, and focus is released.
            override fun dropFile() {
                manager.stopPlay()
                manager.deleteFile()
                onFocusChangedListener?.onLostFocus()
            }

            override fun saveFile() {
                manager.stopPlay()
                // Only a successful upload stores the answer in the activity's shared
                // TopicActivityViewModel and returns the widget to readyState.
                manager.uploadFile { answer, success ->
                    if (success) {
                        val model = ViewModelProvider(activity).get(TopicActivityViewModel::class.java)
                        model.addMyAnswer(answer!!)
                        recordContext.onSaveSuccess()
                    }
                }
                // Focus release and tracking run once uploadFile returns, whatever the upload's
                // outcome.
                onFocusChangedListener?.onLostFocus()
                buttonClickEvent.track("保存上传")

            }

            // The left and right controls map to the outer listener's previous and next handlers.
            override fun prev() {
                controlButtonClickListener?.onLeftButtonClick()
            }

            override fun next() {
                controlButtonClickListener?.onRightButtonClick()
            }
        })

        manager.setOnPlayEvents(object : PlayEvent {
            override fun onStartPlay() {
                Log.e("MediaManager", "msg:开始播放")
            }

            override fun onStopPlay() {
                Log.e("MediaManager", "msg:播放完成")
                // When playback ends, the widget moves to the replay state.
                recordContext.onPlayStop()
            }
        })

        manager.setOnRecordEvents(object : RecordCompleteListener {
            override fun onComplete() {
                // A finished recording moves the widget to playReadyState, ready to play it back.
                recordContext.changeRecordState(recordContext.playReadyState)
            }

            override fun onError(error: String) {
                ToastUtils.showShort(error)
                // A failed recording shows the error, goes back to ready and releases focus.
                recordContext.changeRecordState(recordContext.readyState)
                onFocusChangedListener?.onLostFocus()
            }
        })

        manager.setOnCountdownListener(object : CountdownEvent {
            override fun onTimeCountdown(recordTime: Int) {
                // Elapsed recording time, shown through the current state.
                recordContext.recordTime = recordTime
            }

            override fun onWarning() {
                // Tints the countdown text to warn that the time is nearly up.
                findViewById<AppCompatTextView>(R.id.countdownTimer)
                    .setTextColor(Color.parseColor("#FF7D62"))
            }

            override fun onTimeOut() {
                // Recording is stopped first, and only then does the context switch to the timeout
                // state.
                recordContext.stopRecord()
                recordContext.onTimeout()
            }
        })
    }

    fun setLeftButtonVisibility(visibility: Int) {
        // Any other Int is rejected with an exception before the ready state is changed.
        if (!checkIfIsVisibilityValue(visibility)) {
            throw IllegalArgumentException(
                "The \"visibility\" argument must be one of " +
                        "View.VISIBLE," +
                        "View.INVISIBLE, or View.GONE."
            )
        }
        recordContext.setLeftButtonVisibility(visibility)
    }

    fun setRightButtonVisibility(visibility: Int) {
        if (!checkIfIsVisibilityValue(visibility)) {
            throw IllegalArgumentException(
                "The \"visibility\" argument must be one of " +
                        "View.VISIBLE," +
                        "View.INVISIBLE, or View.GONE."
            )
        }
        recordContext.setRightButtonVisibility(visibility)
    }

    fun setAudioPlayer(player: TodoAudioPlayer) {
        manager.audioPlayer = player
    }

    /**
     * An empty code only dims the record button to 0.6 alpha. The button stays enabled either way,
     * so a tap still leads to startRecord, which then returns to the ready state.
     */
    fun setQuestionCode(code: String) {
        this.code = code
        if (code.isNotEmpty()) {
            findViewById<AppCompatImageView>(R.id.recordBtn).isEnabled = true
            findViewById<AppCompatImageView>(R.id.recordBtn).alpha = 1.0f
        } else {
            findViewById<AppCompatImageView>(R.id.recordBtn).isEnabled = true
            findViewById<AppCompatImageView>(R.id.recordBtn).alpha = 0.6f
        }
    }

    /**
     * The cleanup work is delegated to the context, which acts according to its current state.
     */
    fun reset() {
        recordContext.reset()
    }

    private fun checkIfIsVisibilityValue(value: Int): Boolean {
        return when (value) {
            View.VISIBLE, View.INVISIBLE, View.GONE -> {
                true
            }

            else -> false
        }
    }
}
