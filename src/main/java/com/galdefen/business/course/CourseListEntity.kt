package com.galdefen.business.course

/**
 * Response of course/tab/page: the categories of one course tab.
 */
data class CourseListEntity(val types: List<CourseCategoryEntity>)
