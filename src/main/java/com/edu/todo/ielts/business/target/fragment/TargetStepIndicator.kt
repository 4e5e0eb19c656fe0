/*
 * Draws a row of equal-width rounded bars, one per step; bars up to and including the current step
 * get one colour and the rest another. setStep checks and stores the step values, then builds the
 * bar drawables at once if layout is done, or else after the next layout. onDraw only paints the
 * cached drawables, whose bounds come from the width and height at build time.
 */
package com.edu.todo.ielts.business.target.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.material.internal.ViewUtils

class TargetStepIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val indicators = mutableListOf<Drawable>()
    private var currentStep = 0
    private var totalStep = 0

    init {
        if (isInEditMode) {
            // The layout preview shows step index 1 of 4, so bars 0 and 1 are filled.
            setStep(1, 4)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        indicators.forEach { it.draw(canvas) }
    }

    fun setStep(current: Int, total: Int) {
        // current is a zero-based index with 0 <= current < total, and a violation throws
        // IllegalArgumentException.
        require(current >= 0)
        require(total > 0)
        require(current < total)
        currentStep = current
        totalStep = total
        // A laid-out view with no pending layout already has its final size, so the bars can be
        // sized now.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            resetDrawable()
            invalidate()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so it rebuilds only once per setStep call.
                    v?.removeOnLayoutChangeListener(this)
                    resetDrawable()
                    invalidate()
                }

            })
        }
    }

    private fun resetDrawable() {
        // Skips building until setStep has supplied a total.
        if (totalStep == 0) return
        indicators.clear()
        val margin = ViewUtils.dpToPx(context, 8).toInt()
        // Example: width 300 px, margin 24 px (8 dp at 3x) and 4 steps give dw = (300 - 72) / 4 =
        // 57, so bar i spans i*81 to i*81+57 and the last bar ends at 300.
        val dw = (width - margin * (totalStep - 1)) / totalStep
        for (i in 0 until totalStep) {
            val drawable = createShapeDrawable()
            indicators.add(drawable)
            drawable.paint.color = if (i <= currentStep) Color.parseColor("#fbde00") else {
                Color.parseColor("#e4e8f1")
            }
            drawable.setBounds(i * (dw + margin), 0, i * (dw + margin) + dw, height)
        }
    }

    private fun createShapeDrawable(): ShapeDrawable {
        // Gives all eight corner radii (x and y for four corners) 3 dp, and the null inset leaves
        // no inner cut-out.
        val cornerSize = ViewUtils.dpToPx(context, 3)
        return ShapeDrawable(
            RoundRectShape(
                FloatArray(8) { cornerSize.toFloat() }, null, null
            )
        )
    }
}
