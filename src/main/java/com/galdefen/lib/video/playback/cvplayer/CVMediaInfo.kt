package com.galdefen.lib.video.playback.cvplayer

import com.galdefen.lib.video.playback.bokecc.ChatMessage

/**
 * A lesson's media on the server (course/lesson/media): the video and, for a replay, its chat.
 */
data class CVMediaInfo(val videoUrl: String?, val duration: Long, val chat: List<ChatMessage>?)
