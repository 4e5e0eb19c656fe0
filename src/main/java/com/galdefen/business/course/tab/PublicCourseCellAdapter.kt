/*
 * Adapter for a course list that mixes header rows and public course rows. A row's itemType
 * ordinal is its view type, which picks the layout and holder class in onCreateDefViewHolder.
 * convert then casts the holder back according to the item's class and binds it. Course rows carry
 * a countdown that is stopped when their view is recycled.
 */
package com.galdefen.business.course.tab

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.galdefen.business.course.CourseItemHeaderEntity
import com.galdefen.business.course.CourseListItemEntity
import com.galdefen.business.course.R
import com.galdefen.business.course.RecyclerViewItem
import com.galdefen.business.course.enroll.HeaderViewHolder
import com.galdefen.business.course.enroll.PublicCourseViewHolder

class PublicCourseCellAdapter : CourseCellAdapter() {

    override fun convert(helper: BaseViewHolder, item: RecyclerViewItem?) {
        if (item == null) return
        if (item is CourseItemHeaderEntity) {
            (helper as HeaderViewHolder).bindView(item)
        } else if (item is CourseListItemEntity) {
            (helper as PublicCourseViewHolder).apply {
                // requestMillis comes from the base adapter and is passed unchanged to every
                // course row.
                bindView(item, requestMillis)
                view.tag = item.index
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return (getItem(position) as RecyclerViewItem).itemType.ordinal
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == RecyclerViewItem.ItemType.TYPE_HEADER.ordinal) {
            val headerView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ce_layout_course_item_body_header, parent, false)
            return HeaderViewHolder(headerView)
        }
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ce_layout_course_item_body_public, parent, false)
        // viewModel and lifecycleOwner must be set before the first course row is created, or the
        // !! throws.
        return PublicCourseViewHolder(view, viewModel!!, lifecycleOwner!!)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder is PublicCourseViewHolder) {
            // Stops this row's countdown before the holder is reused for another item.
            holder.stopCountdown()
        }
    }
}
