package com.galdefen.ielts.business.oral.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.blankj.utilcode.util.SizeUtils
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.media.AudioEntity
import com.galdefen.ielts.business.oral.media.player.TodoAudioPlayer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class AudioMessageView : FrameLayout {
    var onclickEventListener: OnClickEventListener? = null

    /**
     * The subject holds the player's latest state stream. The disposable is the single live
     * subscription to it, replaced on every subscribe call.
     */
    private var subject: BehaviorSubject<TodoAudioPlayer.PlayerState>? = null
    private var disposable: Disposable? = null
    var player: TodoAudioPlayer? = null
    /**
     * This flag decides whether the next tap stops or starts. A tap sets it, and IDLE, ERROR,
     * completion and reset clear it.
     */
    internal var isPlaying: Boolean = false
    /**
     * The default entity has duration 0, so until one is assigned the label reads 0″ and the width
     * is the minimum.
     */
    var audioEntity: AudioEntity = AudioEntity("", "", 0)
        set(value) {
            field = value
            // Duration is divided by 1000 with integer division, so 65400 shows as 65″.
            durationView.text = "${value.duration / 1000}″"
        }

    internal val durationView = AppCompatTextView(context)
    internal val visualizerView = VisualizerView(context)
    val statusView = LottieAnimationView(context)

    /**
     * This constructor adds no children; only the two-argument one calls initView.
     */
    constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0) : super(
        context,
        attributeSet,
        def
    )

    constructor(context: Context, attributeSet: AttributeSet? = null) : this(
        context,
        attributeSet,
        0
    ) {
        // Property initializers have just run, so the default entity still has duration 0 here.
        // Writing duration directly bypasses the setter, which is why initView sets the label text
        // afterwards.
        if (audioEntity.duration == 0) {
            val ta =
                context.obtainStyledAttributes(attributeSet, R.styleable.AudioMessageView)
            audioEntity.duration = ta.getInt(R.styleable.AudioMessageView_duration, 0)
            ta.recycle()
        }
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is fixed at 48dp whatever the spec says. super.onMeasure still measures the
        // children, whose sizes onLayout uses.
        setMeasuredDimension(calculateWidth(), SizeUtils.dp2px(48F))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // This depends on the add order in initView: visualizer, then status, then text. The first
        // two overlap at 20dp from the left, and the state handling keeps only one visible. With a
        // 48dp height and a 20dp child, the top offset is 14dp.
        val audioVisualizer = getChildAt(0)
        val left0 = SizeUtils.dp2px(20F)
        audioVisualizer.layout(
            left0,
            (bottom - top - audioVisualizer.measuredHeight) / 2,
            left0 + audioVisualizer.measuredWidth,
            (bottom - top - audioVisualizer.measuredHeight) / 2 + audioVisualizer.measuredHeight
        )
        val loadingStatus = getChildAt(1)
        loadingStatus.layout(
            left0,
            (bottom - top - loadingStatus.measuredHeight) / 2,
            left0 + loadingStatus.measuredWidth,
            (bottom - top - loadingStatus.measuredHeight) / 2 + loadingStatus.measuredHeight
        )
        val textView = getChildAt(2)
        // The duration text is right-aligned 20dp in from the right edge.
        val right0 = measuredWidth - SizeUtils.dp2px(20F)
        textView.layout(
            right0 - textView.measuredWidth,
            (bottom - top - textView.measuredHeight) / 2,
            right0,
            (bottom - top - textView.measuredHeight) / 2 + textView.measuredHeight
        )
    }

    /**
     * Width is 150dp plus 2px per second, capped at 120 seconds. For 30500ms, 2*30500/1000 gives
     * 61px; any duration over 120s gives 240px.
     */
    private fun calculateWidth(): Int {
        if (audioEntity.duration / 1000 > 120) {
            return SizeUtils.dp2px(150F) + 240 // 120s
        }
        return SizeUtils.dp2px(150F) + 2 * audioEntity.duration / 1000
    }

    private fun initView() {
        // Only a tap that starts playback notifies onclickEventListener; a stop tap just stops the
        // player.
        setOnClickListener {
            if (isPlaying) {
                player?.stop()
                isPlaying = false
            } else {
                isPlaying = true
                subject = player?.start(audioEntity)
                subscribe(subject)
                onclickEventListener?.onPlayClick(this)
            }
        }

        // The visualizer and the status view share one 20dp square LayoutParams.
        val lp = FrameLayout.LayoutParams(SizeUtils.dp2px(20F), SizeUtils.dp2px(20F))
        addView(visualizerView, lp)
        addView(statusView, lp)
        statusView.visibility = GONE
        durationView.run {
            text = "${audioEntity.duration / 1000}″"
            textSize = 15F
        }
        val tp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(20F))
        addView(durationView, tp)
    }

    private fun subscribe(subject: BehaviorSubject<TodoAudioPlayer.PlayerState>?) {
        // An earlier subscription is disposed, so only the latest one reports to this view.
        disposable?.dispose()
        // A BehaviorSubject replays its current value, so subscribing, including from reset,
        // applies the player's present state at once. LOADING loads the Lottie asset
        // asynchronously and loops it. ERROR leaves the status view showing with whatever
        // composition it already has.
        disposable = subject?.subscribe({
            when (it) {
                TodoAudioPlayer.PlayerState.IDLE -> {
                    isPlaying = false
                    visualizerView.stop()
                }
                TodoAudioPlayer.PlayerState.LOADING -> {
                    visualizerView.visibility = GONE
                    statusView.visibility = VISIBLE
                    LottieCompositionFactory.fromAsset(context, "oral/loading_from_net.json")
                        .addListener ( object : LottieListener<LottieComposition> {
                        override fun onResult(result: LottieComposition) {
                            statusView.setComposition(result)
                            statusView.repeatCount = Int.MAX_VALUE
                            statusView.playAnimation()
                        }
                    })
                }
                TodoAudioPlayer.PlayerState.PLAYING -> {
                    visualizerView.visibility = VISIBLE
                    statusView.visibility = GONE
                    visualizerView.start()
                    durationView.text = "${audioEntity.duration / 1000}″"
                }
                TodoAudioPlayer.PlayerState.ERROR -> {
                    isPlaying = false
                    visualizerView.stop()
                    visualizerView.visibility = GONE
                    statusView.visibility = VISIBLE
                }
                else -> {
                }
            }
        }, {
            // Errors are only logged; the visible state and isPlaying stay as they were.
            Timber.tag(TAG)
                .e("audioId:${audioEntity.id},subject onError:${it.message}")
        }, {
            // On completion the flag is cleared and the player is told to stop.
            isPlaying = false
            player?.stop()
            visualizerView.stop()
        })
    }

    /**
     * The wave and the duration text always share one color.
     */
    fun setColor(color: Int) {
        visualizerView.setWaveColor(color)
        durationView.setTextColor(color)
    }

    /**
     * Re-subscribes to the player if it holds the bound audio, otherwise resets the playing state
     */
    fun reset(onBindAudioId: String?) {
        // playing
        if (onBindAudioId == player?.audioEntity?.id) {
            // The ids are compared with ==, so when both the bound id and the player's entity are
            // null this branch runs with a null subject. In that case subscribe only drops the old
            // subscription.
            subject = player?.subject
            subscribe(player?.subject)
        } else {// not play, reset the state
            // This restores the idle look without touching the player, which may be playing other
            // audio.
            disposable?.dispose()
            visualizerView.stop()
            isPlaying = false
            visualizerView.visibility = VISIBLE
            statusView.visibility = GONE
        }
    }

    /**
     * Called only when a tap starts playback.
     */
    interface OnClickEventListener {
        fun onPlayClick(view: View)
    }

    companion object {
        const val TAG = "AudioMessageView"
    }
}
