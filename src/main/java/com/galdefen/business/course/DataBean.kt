package com.galdefen.business.course

/**
 * One lesson row of the study page. type: 1 live, 2 not started, 3 replay, 4 replay being made,
 * 5 studying, 6 recorded video. viewnode is the saved play position in millis.
 */
data class DataBean(
    val id: Int,
    val liveid: Int,
    val name: String?,
    val lessonIndex: String?,
    val type: Int,
    val studyText: String?,
    val zhiboTime: String?,
    val teacherName: String?,
    val viewnode: Long
)
