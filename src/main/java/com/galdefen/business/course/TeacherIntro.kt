package com.galdefen.business.course

/**
 * One teacher of a course (course/{id}/teachers).
 */
data class TeacherIntro(val name: String?, val avatar: String?, val title: String?, val intro: String?)
