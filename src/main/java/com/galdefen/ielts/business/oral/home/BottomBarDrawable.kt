/*
 * Draws a white shape that fills its bounds, except that the top-left corner is cut by a quarter
 * circle whose radius equals the height. setAlpha and setColorFilter are ignored, so the color
 * stays fixed. The path is rebuilt from the current bounds on every draw.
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

internal class BottomBarDrawable : Drawable() {
    private val path = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        isAntiAlias = true
    }
    override fun draw(canvas: Canvas) {
        val height = bounds.height().toFloat()
        val width = bounds.width().toFloat()
        // The path object is reused, so it must be cleared before each draw.
        path.reset()
        path.moveTo(0f, height)
        // Uses the quarter from 180° to 270° of a circle with radius height centred at (height,
        // height). For 400x50 bounds the arc runs from (0,50) to (50,0), then straight lines go to
        // (400,0), (400,50) and back.
        path.addArc(RectF(0f, 0f, height * 2, height * 2), 180f, 90f)
        path.lineTo(width, 0f)
        path.lineTo(width, height)
        path.lineTo(0f, height)
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
