/*
 * Contract for a course action button state: handle a click and restyle the view.
 */
package com.galdefen.business.course.enroll

interface ActionButtonState {
    fun onClick(courseId: Int)
    fun changeViewState()
}
