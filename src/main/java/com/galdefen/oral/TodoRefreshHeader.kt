/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a centred loading view and nothing
 * else. It reports the Translate spinner style and no horizontal drag; the drag, release, state
 * and color callbacks are all empty, so the loading view is never told about pull progress.
 */
package com.galdefen.oral

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.ConvertUtils
import com.edu.todo.ielts.framework.views.LoadingAnimationView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class TodoRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr),
    RefreshHeader {

    /**
     * The loading view is a 60 dp square centred in the header; at a density of 3 that is 180 px
     * on each side.
     */
    init {
        val loadingView = LoadingAnimationView(context)
        val width = ConvertUtils.dp2px(60f)
        val layoutParams = LayoutParams(width, width)
        layoutParams.gravity = Gravity.CENTER
        addView(loadingView, layoutParams)
    }

    override fun getView(): View {
        // Returns itself, so this FrameLayout is the view the refresh layout places.
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Zero is the time in ms the layout waits before closing the header, so it closes at once.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }
}
