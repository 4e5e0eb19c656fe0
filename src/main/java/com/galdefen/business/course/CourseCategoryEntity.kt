package com.galdefen.business.course

/**
 * One category of a course tab: its header text and its courses.
 */
data class CourseCategoryEntity(val name: String, val data: List<CourseListItemEntity>?)
