/*
 * Spaces fixed-width items evenly across each row of a grid RecyclerView, so the outer columns sit
 * against the padded edges, and adds a top gap to every row after the first. Layouts other than
 * GridLayoutManager get no offsets.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Rect
import android.view.View
import androidx.core.view.iterator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.internal.ViewUtils

class AverageGridItemDecoration(val itemWidth: (RecyclerView) -> Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            val parentWidth = parent.measuredWidth - parent.paddingStart - parent.paddingEnd
            val gridWidth = parentWidth / spanCount
            // A single column gets no offsets, and the gap formula below would otherwise divide by
            // zero.
            if (spanCount == 1) return
            val cellWidth = itemWidth(parent)
            // Equal gap between items of fixed width spread across the whole row
            val itemGap = (parentWidth - cellWidth * spanCount) / (spanCount - 1)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val lookup = layoutManager.spanSizeLookup
            val spanIndex = lookup.getSpanIndex(childAdapterPosition, spanCount)
            // Moves each item from the start of its equal slot to its evenly spaced spot: with a
            // width of 300, 3 spans and 80-wide items, the gap is 30 and the offsets are 0, 10 and
            // 20, placing items at 0, 110 and 220.
            outRect.left = ((cellWidth + itemGap) * spanIndex - spanIndex * gridWidth).toInt()
            val spanGroupIndex = lookup.getSpanGroupIndex(childAdapterPosition, spanCount)
            if (spanGroupIndex > 0) {
                // Adds a 12dp gap above every row except the first.
                outRect.top = ViewUtils.dpToPx(view.context, 12).toInt()
            }
        }
    }
}
