/*
 * Chooses the list item decoration for a course type; every type gets a new
 * PublicCourseItemDecoration.
 */
package com.galdefen.business.course.tab

import androidx.recyclerview.widget.RecyclerView

object CourseTabItemDecorationFactory {

    fun create(courseType: Int): RecyclerView.ItemDecoration {
        return when (courseType) {
            else -> { PublicCourseItemDecoration() }
        }
    }

}
