/*
 * Adds a top offset, converted from dp to pixels for the device density, to each row whose adapter
 * position is above zero.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * Puts a 12dp gap above every feature row but the first.
 */
class CourseFeatureItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed has position NO_POSITION (-1), so it gets no gap, just like row 0.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = ConvertUtils.dp2px(12f)
        }
    }
}
