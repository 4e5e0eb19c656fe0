package com.galdefen.lib.video

/**
 * Posted on the EventBus once the server has saved a lesson's play position (millis).
 */
data class PlayProgressChangeMessage(
    val courseId: String,
    val lessonId: String,
    val position: Long,
    val duration: Long
)
