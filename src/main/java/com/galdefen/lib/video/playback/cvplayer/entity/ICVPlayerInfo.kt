package com.galdefen.lib.video.playback.cvplayer.entity

/**
 * The lesson a player plays.
 */
interface ICVPlayerInfo {
    val title: String
    val courseId: String
    val lessonId: String
}
