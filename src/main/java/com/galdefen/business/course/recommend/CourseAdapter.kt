/*
 * Binds a list of courses into RecyclerView rows showing a cover, an optional label icon, a name,
 * tags, a date range and a recent sign-up count, and opens the course intro when a row is tapped.
 * Only the first eight entries of data are ever shown.
 */
package com.galdefen.business.course.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.android.framework.util.ImageUrlUtil
import com.galdefen.business.course.Course
import com.galdefen.business.course.CourseComponentImpl
import com.galdefen.business.course.R
import com.galdefen.oral.home.CourseViewHolder

class CourseAdapter constructor(
    val data: List<Course>,
    private val navController: NavController,
) :
    RecyclerView.Adapter<CourseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ce_home_course_item_view,
                parent,
                false
            )
        )
    }

    /**
     * The row count is min(size, 8), so 12 courses give 8 rows and 5 give 5; positions stay below
     * this, so data[position] in onBindViewHolder stays in range.
     */
    override fun getItemCount(): Int = data.size.coerceAtMost(8)

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val item = data[position]
        Glide.with(holder.image).load(ImageUrlUtil.getUrl(item.picUrl)).into(holder.image)
        holder.icon.apply {
            // Holders are recycled, so the icon is made VISIBLE again when a label exists;
            // otherwise a GONE left by an earlier row would persist.
            if (item.labelUrl.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                Glide.with(this).load(ImageUrlUtil.getUrl(item.labelUrl)).into(this)
            }
        }
        holder.title.text = item.name
        // setTags clears the old tag views first, so rebinding a recycled row does not add tags on
        // top of earlier ones.
        holder.tags.setTags(item.labels)
        holder.date.text = item.dateRange
        holder.count.text = "${item.showNum}人最近报名"
        holder.itemView.setOnClickListener {
            // The numeric id is passed as a string; the click is then reported to the analytics
            // helper.
            CourseComponentImpl.startCourseIntro(it.context, item.id.toString())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
