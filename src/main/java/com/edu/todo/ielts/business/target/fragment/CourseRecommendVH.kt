/*
 * Holds the generated binding of one recommended-course card for the horizontal carousel adapter.
 */
package com.edu.todo.ielts.business.target.fragment

import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.business.target.databinding.TargetFragmentCourseIntroBinding

internal class CourseRecommendVH(val binding: TargetFragmentCourseIntroBinding) : RecyclerView.ViewHolder(binding.root)
