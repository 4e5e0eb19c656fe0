package com.galdefen.business.course

/**
 * The study page of a bought course (mycor/show/lesson/alpha). showstate: 1 nothing to study,
 * 2 live now, 3 replay, 4 recorded video; liveid/viewnode are the current lesson and its position.
 */
data class CourseLessonDetail(
    val showstate: Int,
    val pic: String?,
    val lessontitle: String?,
    val lessonsubtitle: String?,
    val liveid: Int,
    val name: String?,
    val showname: String?,
    val hname: String?,
    val bname: String?,
    val timeinfo: String?,
    val data: List<DataBean>?,
    val jumpPath: String?,
    val viewnode: Long
)
