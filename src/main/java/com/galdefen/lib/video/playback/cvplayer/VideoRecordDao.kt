/*
 * CVPlayer reads currentPosition from queryPlayRecord's result when a lesson starts, and passes a
 * new CVPlayRecord to updatePlayRecord on every save.
 */
package com.galdefen.lib.video.playback.cvplayer

import com.galdefen.lib.video.playback.cvplayer.entity.ICVPlayRecord
import com.galdefen.lib.video.playback.cvplayer.entity.ICVPlayerInfo

/**
 * Where the player reads the position to resume from and writes the position reached.
 */
interface VideoRecordDao {
    fun queryPlayRecord(info: ICVPlayerInfo): ICVPlayRecord

    /**
     * Returns whether the record was stored at once.
     */
    fun updatePlayRecord(record: ICVPlayRecord): Boolean
}
