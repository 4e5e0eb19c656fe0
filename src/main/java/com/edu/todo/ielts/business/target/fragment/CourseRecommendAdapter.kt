/*
 * Binds each recommended course to a card. The card loads the course image through Glide with a
 * placeholder drawable, shows how many users joined, and builds a styled price line. That line
 * puts the discounted price in large red text next to the original price, which is struck through.
 * Rows are read by position from the list given to the constructor, whose size is the item count.
 */
package com.edu.todo.ielts.business.target.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.edu.todo.ielts.business.target.TargetRecommendCourse
import com.edu.todo.ielts.business.target.databinding.TargetFragmentCourseIntroBinding
import com.edu.todo.ielts.framework.views.ImagePlaceHolderDrawable
import com.galdefen.android.framework.util.ImageUrlUtil

internal class CourseRecommendAdapter(
    private val courses: List<TargetRecommendCourse.Course>
) : RecyclerView.Adapter<CourseRecommendVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseRecommendVH {
        val courseIntroBinding = TargetFragmentCourseIntroBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CourseRecommendVH(courseIntroBinding)
    }

    override fun onBindViewHolder(holder: CourseRecommendVH, position: Int) {
        val course = courses[position]
        val binding = holder.binding
        // Glide ties the request to the image view, so a recycled holder's earlier load is
        // replaced by this one.
        Glide.with(binding.image).load(ImageUrlUtil.getUrl(course.imgUrl)).placeholder(ImagePlaceHolderDrawable(binding.root.context)).into(binding.image)
        binding.userCount.text = "${course.showNum}人已加入"
        // The builder is copied into an immutable SpannedString before it is set on the view.
        binding.priceText.text = SpannedString(
            SpannableStringBuilder().apply {
                // The second AbsoluteSizeSpan argument true makes the sizes density-independent
                // pixels rather than raw pixels.
                inSpans(
                    AbsoluteSizeSpan(17, true),
                    ForegroundColorSpan(Color.parseColor("#FFEF3333"))
                ) {
                    append("限时")
                }
                inSpans(
                    StyleSpan(Typeface.BOLD_ITALIC),
                    AbsoluteSizeSpan(23, true),
                    ForegroundColorSpan(Color.parseColor("#FFEF3333"))
                ) {
                    // The discounted price is shown through toInt, with no decimal places.
                    append("${course.discountPrice.toInt()}")
                }
                inSpans(
                    AbsoluteSizeSpan(17, true),
                    ForegroundColorSpan(Color.parseColor("#FFEF3333"))
                ) {
                    append("元")
                }
                // Two plain spaces with no span separate the discounted price from the original
                // price.
                append("  ")
                // The original price uses a smaller size, a strikethrough and its own color, and
                // is also shown through toInt.
                inSpans(
                    StrikethroughSpan(),
                    AbsoluteSizeSpan(13, true),
                    ForegroundColorSpan(Color.parseColor("#FF999999"))
                ) {
                    append("原价:￥${course.price.toInt()}")
                }
            }
        )


    }

    override fun getItemCount(): Int = courses.size
}
