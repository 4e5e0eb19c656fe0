/*
 * Enrollment request callback, given the id of the course to enroll in.
 */
package com.galdefen.business.course.enroll

interface OnActionButtonClickListener {
    fun onEnroll(courseId: Int)
}
