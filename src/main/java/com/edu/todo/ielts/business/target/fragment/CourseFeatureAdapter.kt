/*
 * Binds each course feature to a row with an icon picked by the feature's numeric type and a title
 * from its content. Rows are read by position from the list passed in.
 */
package com.edu.todo.ielts.business.target.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.edu.todo.ielts.business.target.R
import com.edu.todo.ielts.business.target.TargetRecommendCourse
import com.edu.todo.ielts.business.target.databinding.UserTargetCourseFeatureBinding

internal class CourseFeatureAdapter(private val features: List<TargetRecommendCourse.CourseFeature>):RecyclerView.Adapter<CourseFeatureVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseFeatureVH {
        return CourseFeatureVH(UserTargetCourseFeatureBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun onBindViewHolder(holder: CourseFeatureVH, position: Int) {
        val binding = holder.binding
        val feature = features[position]
        // Types 1, 2 and 3 have their own drawables. Any other value, including unknown ones,
        // falls back to the service icon.
        binding.icon.setImageResource(when (feature.type) {
            1 -> R.drawable.user_target_course_feature_book
            2 -> R.drawable.user_target_course_feature_live
            3 -> R.drawable.user_target_course_feature_file
            else -> R.drawable.user_target_course_feature_service
        })
        binding.title.text = feature.content

    }

    override fun getItemCount(): Int = features.size
}
