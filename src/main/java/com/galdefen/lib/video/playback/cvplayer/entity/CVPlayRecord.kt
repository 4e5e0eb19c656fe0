/*
 * Immutable snapshot exposed only through the ICVPlayRecord getters. getDuration returns length,
 * and CVPlayer always builds it with maxWatched at least as large as position.
 */
package com.galdefen.lib.video.playback.cvplayer.entity

/**
 * A record the player writes through its VideoRecordDao.
 */
data class CVPlayRecord(
    private val position: Long,
    private val length: Long,
    private val maxWatched: Long,
    private val completed: Boolean
) : ICVPlayRecord {
    override fun getCurrentPosition(): Long = position
    override fun getDuration(): Long = length
    override fun getMaxWatchPosition(): Long = maxWatched
    override fun isCompleted(): Boolean = completed
}
