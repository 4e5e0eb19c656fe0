package com.galdefen.lib.video

/**
 * One lesson's video and names (course/lesson/vod).
 */
data class VodDetail(
    val courseId: String?,
    val lessonId: String?,
    val videourl: String,
    val lessonName: String?,
    val courseName: String?
)
