/*
 * Base FrameLayout for a player's on-screen view. CVPlayer pushes the title, progress, play state
 * and messages into it through the abstract methods. Subclasses call back into the player field to
 * play and pause, and CVPlayer's videoView setter assigns and clears that field.
 */
package com.galdefen.lib.video.playback.cvplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The view a CVPlayer shows its video in, with its controls. Subclasses lay the controls out.
 */
abstract class AbstractPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnPlayerViewClickListener {
        fun onBackPressed(view: View?)
    }

    /** The player this view controls, set by CVPlayer. */
    var player: CVPlayer? = null

    /**
     * Protected so subclasses can forward their back button to it; it may be null.
     */
    protected var clickListener: OnPlayerViewClickListener? = null

    fun setPlayerViewClickListener(listener: OnPlayerViewClickListener?) {
        clickListener = listener
    }

    abstract fun setTitle(title: String?)

    /** Position and duration in millis; duration 0 while unknown. */
    abstract fun onProgress(position: Long, duration: Long)

    abstract fun onPlayStateChanged(playing: Boolean)

    /** A message over the video (loading, error), or null to hide it. */
    abstract fun showMessage(message: String?)
}
