/*
 * As a fun interface it can be given as a lambda; CVPlayer prefers its path over the streamed URL.
 */
package com.galdefen.lib.video.playback.cvplayer

import com.galdefen.lib.video.playback.cvplayer.entity.ICVPlayerInfo

/**
 * A downloaded copy of a lesson's media: its file path, or null to stream it.
 */
fun interface LocalMediaFileProvider {
    fun getLocalMediaFile(info: ICVPlayerInfo): String?
}
