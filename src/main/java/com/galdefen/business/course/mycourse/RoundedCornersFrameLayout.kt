/*
 * A FrameLayout that clips itself and its children to a rounded rectangle. onSizeChanged rebuilds
 * the clip path from the view's size and cornerSize, and both draw and dispatchDraw clip the
 * canvas to that path.
 */
package com.galdefen.business.course.mycourse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundedCornersFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private var cornerSize = 0f
    /**
     * Takes effect only at the next size change, because the path is rebuilt only in
     * onSizeChanged. For example, setCorners(16) before layout on a 200x100 view gives corners
     * with a 16-pixel radius.
     */
    fun setCorners(size: Int) {
        cornerSize = size.toFloat()
    }

    private val path = Path()

    override fun draw(canvas: Canvas) {
        canvas.clipPath(path)
        super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), cornerSize, cornerSize, Path.Direction.CW)
    }
}
