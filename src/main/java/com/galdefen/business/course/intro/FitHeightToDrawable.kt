/*
 * Implements a plain () -> Unit that resizes the target's image view so it keeps the drawable's
 * aspect ratio, reading the width from the view as laid out.
 */
package com.galdefen.business.course.intro

import android.graphics.drawable.Drawable

/**
 * This runs on the view's message queue after setResource, when the view width is known.
 */
internal class FitHeightToDrawable(private val drawable: Drawable, private val target: ImageTarget): () -> Unit {
    /**
     * Overriding invoke is what lets this object be passed wherever a () -> Unit is expected, such
     * as to LambdaRunnable.
     */
    override fun invoke() {
        // Failures, such as missing layout params, are swallowed, and the view keeps its current
        // height.
        runCatching {
            // Inside this block, layoutParams names the image view's property; the local val
            // shadows it, so the assignment below needs the this prefix.
            with(target.holder.imageView) {
                val layoutParams = target.holder.imageView.layoutParams
                // Keep the drawable's aspect ratio at the view's current width
                layoutParams.height = (drawable.intrinsicHeight / drawable.intrinsicWidth.toFloat() * target.holder.imageView.width).toInt()
                // Setting layoutParams again triggers a new layout with the new height. For
                // example, a 600×300 drawable at width 1080 gives a height of 540.
                this.layoutParams = layoutParams
            }
        }
    }
}
