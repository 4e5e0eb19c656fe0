/*
 * Binds a list of courses into RecyclerView rows, showing at most the first eight. Each row shows
 * a cover image, an optional label icon, the title, tags, date range and a sign-up count, and
 * tapping a row opens that course's introduction by its id. CourseViewHolder rows are inflated
 * once and then reused, so every bind sets each view both ways instead of relying on what the row
 * held before.
 */
package com.galdefen.oral.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.Course
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.oral.R

class CourseAdapter(val data: List<Course>) : RecyclerView.Adapter<CourseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.course_item_view, parent, false)
        )
    }

    // Shows at most 8 courses
    override fun getItemCount(): Int {
        return data.size.coerceAtMost(8)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        // Position is always below getItemCount, which never exceeds data.size, so this index
        // stays in range.
        val course = data[position]
        Glide.with(holder.image).load(ImageUrlUtil.getUrl(course.picUrl)).into(holder.image)
        holder.icon.let {
            // The icon is hidden or shown on every bind because a reused row may still have the
            // previous course's visibility.
            if (course.labelUrl.isNullOrEmpty()) {
                it.isGone = true
            } else {
                it.isGone = false
                Glide.with(it)
                    .load(ImageUrlUtil.getUrl(course.labelUrl))
                    .into(it)
            }
        }
        holder.title.text = course.name
        holder.tags.setTags(course.labels)
        holder.date.text = course.dateRange
        holder.count.text = "${course.showNum}人最近报名"
        // The listener captures this course, so a reused row replaces it on each bind and always
        // opens the course it currently shows.
        holder.itemView.setOnClickListener {
            CourseComponentImpl.startCourseIntro(it.context, course.id.toString())
        }
        // Extra bottom space below the last row shown; a recycled row gets its own margin back
        holder.itemView.let {
            val layoutParam = it.layoutParams as RecyclerView.LayoutParams
            // With 12 courses, 8 rows show and only position 7 gets the 70 dp margin; with 3
            // courses only position 2 gets it.
            layoutParam.setMargins(
                layoutParam.marginStart,
                layoutParam.topMargin,
                layoutParam.marginEnd,
                if (position == itemCount - 1) ConvertUtils.dp2px(70f) else 0
            )
            it.layoutParams = layoutParam
        }
    }
}
