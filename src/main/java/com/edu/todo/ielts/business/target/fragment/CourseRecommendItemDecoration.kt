/*
 * Computes each card's left and right offsets on every layout pass, using the list's inner width
 * and the card's width. Inner cards share one gap between them, and the end cards get a wider
 * inset.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * Spacing of the horizontal course carousel. Cards are 12dp apart, and the first and last card get
 * an edge offset that lets them snap to the centre. With a card wider than a third of the list,
 * only the centred card is completely visible and its neighbours peek in at the sides.
 */
class CourseRecommendItemDecoration : RecyclerView.ItemDecoration() {

    private val gap = ConvertUtils.dp2px(12f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        // The layout manager knows the width already while the list measures itself (wrap_content).
        val layoutManager = parent.layoutManager ?: return
        val listWidth = layoutManager.width - layoutManager.paddingLeft - layoutManager.paddingRight
        // A fixed width in the layout params wins; match_parent and wrap_content are negative, so
        // those fall back to the measured width.
        val cardWidth = view.layoutParams.width.takeIf { it > 0 } ?: view.measuredWidth
        // Centres the first and last card; the others only keep half the gap on each side.
        val edge = ((listWidth - cardWidth) / 2).coerceAtLeast(gap / 2)
        // Example at density 3 (gap 36px): a 1080px list and an 800px card give an edge of (1080 −
        // 800) / 2 = 140. So card 0 gets 140 on the left and 18 on the right. A card wider than
        // the list gives a negative half, which is raised to 18.
        outRect.left = if (position == 0) edge else gap / 2
        outRect.right = if (position == count - 1) edge else gap / 2
    }
}
