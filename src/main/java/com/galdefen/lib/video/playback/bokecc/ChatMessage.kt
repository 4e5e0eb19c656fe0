package com.galdefen.lib.video.playback.bokecc

/**
 * One chat line of a replay; time is millis from the start of the lesson.
 */
data class ChatMessage(val time: Long, val userId: String?, val userName: String?, val content: String?)
