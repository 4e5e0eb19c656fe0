/*
 * Adds spacing only: every row except the first gets 19dp above it, and the last row gets 70dp
 * below it.
 */
package com.galdefen.business.course.tab

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

class PublicCourseItemDecoration : RecyclerView.ItemDecoration() {
    private val mPaint: Paint = Paint()

    init {
        mPaint.color = Color.parseColor("#F3F3F3")
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildLayoutPosition(view)
        if (position != 0) {
            outRect.top = ConvertUtils.dp2px(19f)
        }
        when (val layoutParams = view.layoutParams) {
            is RecyclerView.LayoutParams -> {
                val position = layoutParams.viewAdapterPosition
                // extra space below the last item
                if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                    // With 5 items, only adapter position 4 gets this gap. With no adapter,
                    // itemCount counts as 0, so the target position becomes -1.
                    outRect.bottom = ConvertUtils.dp2px(70f)
                }
            }
        }
    }
}
