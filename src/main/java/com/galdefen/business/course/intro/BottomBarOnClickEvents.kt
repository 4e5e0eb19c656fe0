/*
 * Declares four callbacks, one per bottom bar action; only onStudy receives the course id.
 */
package com.galdefen.business.course.intro

/**
 * The bottom bar's buttons, handled by the intro page.
 */
interface BottomBarOnClickEvents {
    fun onPurchase()
    fun onAddTeacher()
    fun onStudy(courseId: String)
    fun onConsult()
}
