/*
 * Paints a tab background as one filled path, rebuilt into a reused Path on each draw. The top
 * edge curves down on the right to bottomLineHeight above the bottom. A full-width strip of that
 * height then closes the shape, so neighbouring tabs join into one bottom band. A first tab has a
 * rounded top-left corner, and any other tab mirrors the right curve on its left.
 */
package com.galdefen.ielts.business.oral.home

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * 标签背景：首个标签左上角为圆角，其余标签左侧以曲线过渡，右侧以曲线过渡到底部线条
 */
internal class TabBgDrawable(
    private val first: Boolean,
    private val bottomLineHeight: Float
) :
    Drawable() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        isDither = true
        isAntiAlias = true
    }
    private val path: Path = Path()
    override fun draw(canvas: Canvas) {
        path.reset()
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        // Each curve spans a sixth of the width, so with w = 120, nl = 20.
        val nl = w / 6
        if (first) {
            val r = 25f
            path.moveTo(0f, h)
            path.lineTo(0f, r)
            //绘制圆弧
            path.addArc(RectF(0f, 0f, 2 * r, 2 * r), 180f, 90f)
            path.lineTo(w - nl, 0f)
            val y = h - bottomLineHeight
            // Ends at (w, y) with control points (w, 0) and (w - 0.4·nl, y); for w = 120 the curve
            // runs from (100, 0) to (120, y).
            path.cubicTo(
                (w - nl) + 1.0f * nl, 0f,
                (w - nl) + 0.6f * nl, y,
                w, y
            )
            path.lineTo(w, h)
            path.lineTo(0f, h)
            path.close()
        } else {
            val y = h - bottomLineHeight
            path.moveTo(0f, y)
            // Mirrors the right curve, rising from (0, y) to (nl, 0) with control points (0.4·nl,
            // y) and (0, 0).
            path.cubicTo(
                0f + nl * 0.4f, y,
                0f + nl * 0.0f, 0f,
                0f + nl * 1.0f, 0f
            )
            path.lineTo(w - nl, 0f)
            path.cubicTo(
                (w - nl) + 1.0f * nl, 0f,
                (w - nl) + 0.6f * nl, y,
                w, y
            )
            path.lineTo(w, h)
            path.lineTo(0f, h)
            path.close()
        }
        canvas.drawPath(path, paint)
    }

    override fun onStateChange(state: IntArray): Boolean {
        return super.onStateChange(state)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (colorFilter != null) {
            paint.colorFilter = colorFilter
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun setColor(@ColorInt color: Int) {
        // Skips invalidation when the colour is unchanged.
        if (paint.color != color) {
            paint.color = color
            invalidateSelf()
        }
    }
}
