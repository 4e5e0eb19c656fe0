/*
 * A vertical LinearLayoutManager whose smooth scrolls move at a fixed speed per inch of screen.
 */
package com.galdefen.lib.video.playback

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * The replay chat's list: vertical, scrolling smoothly and slowly to new lines.
 */
class PlaybackLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns milliseconds per pixel: 150 ms per inch divided by the screen's dots per
            // inch. At 480 dpi a pixel takes about 0.31 ms, so a 1 000 px scroll takes about 312
            // ms. A larger constant scrolls more slowly.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                MILLIS_PER_INCH / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private companion object {
        const val MILLIS_PER_INCH = 150f
    }
}
