package com.galdefen.business.course

/**
 * One lesson of a course's timetable (course/outline/{id}).
 */
data class LessonIntro(val title: String?, val time: String?, val teacher: String?)
