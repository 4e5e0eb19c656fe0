/*
 * A FrameLayout player view built in code from white TextViews. The top bar holds back and the
 * title, a centred message is hidden by default, and the bottom bar holds play/pause, the time and
 * full screen. CVPlayer drives the texts through the overridden methods, and the buttons call back
 * into the player or flip the Activity's orientation.
 */
package com.galdefen.lib.video.playback.cvplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale

/**
 * The player in a small window above the page: back and title on top, play/pause, time and
 * full screen below.
 */
class CVSmallWindowPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractPlayerView(context, attrs, defStyleAttr) {

    interface OnViewEventListener {
        fun onFullScreenClick(view: View)
    }

    private var viewEventListener: OnViewEventListener? = null
    /**
     * These property initializers run before init; label can already use the view's context and
     * resources, which the superclass constructor has set.
     */
    private val titleView = label("")
    private val playButton = label("播放")
    private val timeView = label("00:00 / 00:00")
    private val fullScreenButton = label("全屏")
    private val messageView = label("").apply { gravity = Gravity.CENTER; visibility = GONE }

    init {
        setBackgroundColor(Color.BLACK)
        val back = label("返回").apply { setOnClickListener { clickListener?.onBackPressed(it) } }
        addView(LinearLayout(context).apply {
            addView(back)
            addView(titleView)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(LinearLayout(context).apply {
            addView(playButton)
            // Zero width with weight 1 lets the time fill the space between the two buttons.
            addView(timeView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(fullScreenButton)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // Does nothing until CVPlayer has attached itself as player; isPlaying decides whether a
        // click pauses or resumes.
        playButton.setOnClickListener { player?.let { if (it.isPlaying) it.pause() else it.resume() } }
        fullScreenButton.setOnClickListener { view ->
            (context as? Activity)?.let {
                // Flips between landscape and portrait, and any other requested orientation
                // becomes landscape. Only an Activity context can change the orientation, but the
                // listener is told either way.
                it.requestedOrientation =
                    if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            viewEventListener?.onFullScreenClick(view)
        }
    }

    fun setOnViewEventListener(listener: OnViewEventListener?) {
        viewEventListener = listener
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    override fun onProgress(position: Long, duration: Long) {
        timeView.text = "${format(position)} / ${format(duration)}"
    }

    override fun onPlayStateChanged(playing: Boolean) {
        playButton.text = if (playing) "暂停" else "播放"
    }

    override fun showMessage(message: String?) {
        messageView.text = message
        messageView.visibility = if (message == null) GONE else VISIBLE
    }

    private fun label(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    private fun format(millis: Long): String {
        val seconds = millis / 1000
        // Minutes are not wrapped into hours: 3 725 000 ms is 3 725 s and shows as 62:05, and a
        // duration of 0 shows 00:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
