/*
 * Holds the generated binding of one course feature row, so the adapter reaches its views
 * directly.
 */
package com.edu.todo.ielts.business.target.fragment

import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.business.target.databinding.UserTargetCourseFeatureBinding

internal class CourseFeatureVH(val binding: UserTargetCourseFeatureBinding) : RecyclerView.ViewHolder(binding.root)
