package com.galdefen.oral.webview

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Makes adjustResize work under a transparent status bar: when the soft keyboard changes the visible
 * part of the window, the content view is given the height that stays visible.
 */
class AdjustResizeHelper private constructor(activity: Activity) {

    private val content: View =
        (activity.findViewById<FrameLayout>(android.R.id.content)).getChildAt(0)
    private val params = content.layoutParams
    private var usableHeightPrevious = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        content.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val fullHeight = content.rootView.height
            val keyboard = fullHeight - usableHeightNow
            params.height = if (keyboard > fullHeight / 4) usableHeightNow else FrameLayout.LayoutParams.MATCH_PARENT
            content.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AdjustResizeHelper(activity)
        }
    }
}
