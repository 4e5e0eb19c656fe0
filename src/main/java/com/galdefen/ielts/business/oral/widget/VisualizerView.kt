/*
 * Draws five equal-width bars whose heights follow a sine wave that shifts one step on every
 * RxJava tick. start sets hasStarted and begins a 100 ms interval observed on the main thread.
 * Each tick advances offset and redraws, and the subscription disposes itself once shouldRefresh
 * returns false. stop only sets flags, so the bars keep moving until a tick finds offset at a
 * multiple of 8. Detaching disposes the timer, and reattaching restarts it while start is still in
 * effect.
 */
package com.galdefen.ielts.business.oral.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.ColorInt
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.sin

class VisualizerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0) : View(context, attributeSet, def) {
    private val columnCount = 5

    private val space = 7

    private var offset = 0L

    private var viewHeight = 0

    private var paint = Paint()

    private var rect = RectF()

    private var rectWidth = 0

    private var left = 0f

    private var disposable: Disposable? = null

    private var hasStarted = false

    private var continueRefresh = false

    private val throwable: (Throwable) -> Unit = {
        Log.e("VisualizerView","throwable："+it)
    }

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Width 100 gives (100 - 7*4) / 5 = 14 px bars; left = 21 is the distance from one bar's
        // start to the next.
        rectWidth = (widthSize - space * (columnCount - 1)) / columnCount
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        left = (rectWidth + space).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0..4) {
            // Bar i spans horizontally from i*left to i*left+rectWidth, and vertically from getTop
            // to getBottom.
            rect.set(left * i, getTop(i), left * i + rectWidth, getBottom(i))
            canvas.drawRect(rect, paint)
        }
    }

    private fun getTop(index: Int): Float {
        // The phase steps by pi/4, so the pattern repeats every 8 offsets. The top swings between
        // 0.05 and 0.45 of the height, so a height of 100 gives tops from 5 to 45.
        val diff = sin((offset + index) * (Math.PI) / 4) * viewHeight * 0.2
        return (viewHeight * 0.25 - diff).toFloat()
    }
    private fun getBottom(index: Int): Float {
        // Mirrors the top, so each bar stays centred on the view's horizontal mid-line.
        return viewHeight - getTop(index)
    }

    fun setWaveColor(@ColorInt color: Int) {
        paint.color = color
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A wave that was running when the view left its window runs again with it.
        if (hasStarted) refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
    }

    fun start() {
        hasStarted = true
        refresh()
    }

    fun stop() {
        hasStarted = false
        continueRefresh = true

    }

    // after stop(), keep animating until the wave returns to its starting phase
    private fun shouldRefresh(): Boolean {
        // A view that is not visible stops the timer at once, even partway through a wave.
        if (visibility != VISIBLE) {
            return false
        }
        if (continueRefresh && offset % 8 == 0L) {
            continueRefresh = false
        }
        return hasStarted || continueRefresh
    }

    private fun refresh() {
        // Disposing first means a second start leaves only one timer running, instead of two that
        // would each increment offset.
        disposable?.dispose()
        disposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .map { it + 1 }
            .take(Long.MAX_VALUE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!shouldRefresh()) {
                    disposable?.dispose()
                } else {
                    offset++
                    invalidate()
                }
            }, throwable)
    }
}
