/*
 * Identifies a lesson to CVPlayer by course and lesson id, along with the title shown in its view.
 */
package com.galdefen.lib.video.playback.cvplayer.entity

data class CVPlayInfo(
    override val title: String,
    override val courseId: String,
    override val lessonId: String
) : ICVPlayerInfo
