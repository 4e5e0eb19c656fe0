/*
 * Holds a page of recommended courses with a total count; each course carries prices, a jump path,
 * feature items and an optional lesson list.
 */
package com.edu.todo.ielts.business.target

data class TargetRecommendCourse(
    val total: Int,
    val content: List<Course>
) {

    /**
     * lessonList may be null, unlike harvests.
     */
    data class Course(
        val title: String,
        val imgUrl: String,
        val jumpPath: String,
        val showNum: Int,
        val lessonDesc: String,
        val id: Int,
        val price: Double,
        val discountPrice: Double,
        val lessonList: List<Lesson>?,
        val harvests: List<CourseFeature>
    )

    data class Lesson(val id: Int, val name: String, val label: String)

    data class CourseFeature(val type: Int, val content: String)
}
