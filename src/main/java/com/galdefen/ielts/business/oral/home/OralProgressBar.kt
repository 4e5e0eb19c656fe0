/*
 * Draws a ring progress indicator: a coloured arc for the progress and a grey arc for the rest,
 * starting at the top and running clockwise. setProgress clamps the value to 0–100 and either
 * redraws at once or runs a 400 ms ValueAnimator. Each animator update calls setProgress again
 * without animation, which is what triggers the redraw. The animator is cancelled on detach.
 */
package com.galdefen.ielts.business.oral.home

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.math.MathUtils

import com.blankj.utilcode.util.ConvertUtils
import com.galdefen.ielts.business.oral.R

import kotlin.math.max
import kotlin.math.min

/**
 * 口语圆环进度条
 **/
class OralProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    companion object {
        private const val MAX_PROGRESS = 100
    }

    /**
     * 进度
     */
    private var progress = 75

    /**
     * 进度动画
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * 进度绘制区域
     */
    private val progressRect = RectF()

    /**
     * 圆饼半径
     */
    private var radius = ConvertUtils.dp2px(32f)

    /**
     * 进度颜色
     */
    private var progressColor = resources.getColor(R.color.app_color_primary)

    /**
     * 进度宽度
     */
    private var progressWidth = ConvertUtils.dp2px(4f)

    /**
     * 进度背景颜色
     */
    private var progressBackground = 0xffefefef.toInt()

    /**
     * 进度背景宽度
     */
    private var progressBackgroundWidth = ConvertUtils.dp2px(4f)

    /**
     * The round cap extends the coloured arc's ends past its sweep. The background paint keeps the
     * default flat cap.
     */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = progressColor
        strokeWidth = progressWidth.toFloat()
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val progressBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = progressBackground
        strokeWidth = progressBackgroundWidth.toFloat()
        style = Paint.Style.STROKE
    }

    /**
     * 设置进度
     * @param progress 进度 0 ~ 100
     */
    fun setProgress(progress: Int, anim: Boolean) {
        // The old value is kept before clamping so the animation can start from it. A clamped
        // value equal to the current one returns early: at 100, setProgress(150, true) does
        // nothing.
        val start = this.progress
        this.progress = MathUtils.clamp(progress, 0, MAX_PROGRESS)
        if (start == this.progress) return
        if (!anim) invalidate()
        else {
            // Cancelling the running animator stops two animators from rewriting progress at the
            // same time.
            cancelAnimator()
            // progress already holds the target here, but the first updates set it back toward
            // start. With start 20 and target 80, the update values climb from 20 to 80, and each
            // one stores the value and redraws.
            progressAnimator = ValueAnimator.ofInt(start, this.progress)
                .setDuration(400)
                .also {
                    it.addUpdateListener {
                        val value = it.animatedValue as Int
                        setProgress(value, false)
                    }
                }
            progressAnimator!!.start()
        }
    }

    private fun cancelAnimator() {
        progressAnimator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching stops the updates, so no more redraws are requested for the removed view.
        cancelAnimator()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radius = w.coerceAtMost(h) / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pl = paddingLeft
        val pt = paddingTop
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom
        val min = min(width, height)
        val max = max(progressWidth, progressBackgroundWidth)
        // Strokes are centred on the path, so the wider stroke width is subtracted to keep both
        // rings inside the padded area. For a 100×80 area with 12 px strokes, min is 80, the
        // diameter is 68, the radius is 34, l is pl+16 and t is pt+6.
        val diameter = min - max
        val radius = diameter shr 1
        val l = pl + ((width - diameter) / 2)
        val t = pt + (height - diameter) / 2
        val centerX = l + radius
        val centerY = t + radius
        // Float division keeps fractions from truncating to zero, so progress 75 gives 270
        // degrees.
        val sweepAngle = (360 * (progress / MAX_PROGRESS.toFloat())).toInt()
        val checkPoint = canvas.save()
        canvas.rotate(-90f, centerX.toFloat(), centerY.toFloat()) // 逆时针旋转 90 度，使进度从顶部开始顺时针绘制
        progressRect.set(
            l.toFloat(),
            t.toFloat(),
            (l + diameter).toFloat(),
            (t + diameter).toFloat(),
        )
        // The background covers only the remainder, from sweepAngle to 360, so the two arcs never
        // overlap.
        canvas.drawArc(
            progressRect,
            sweepAngle.toFloat(),
            360 - sweepAngle.toFloat(),
            false,
            progressBackgroundPaint
        )
        canvas.drawArc(
            progressRect,
            0f,
            sweepAngle.toFloat(),
            false,
            progressPaint
        )
        // Restoring to the saved count undoes the rotation before any later drawing.
        canvas.restoreToCount(checkPoint)
    }
}
