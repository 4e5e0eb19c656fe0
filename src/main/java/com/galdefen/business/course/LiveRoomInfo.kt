package com.galdefen.business.course

/**
 * The live room of a lesson (live/room): the page that shows it.
 */
data class LiveRoomInfo(val roomId: String?, val roomUrl: String?, val title: String?)
