/*
 * Holds one audio item: its location, an id and a changeable duration.
 */
package com.galdefen.ielts.business.oral.media

data class AudioEntity(
    val url: String,
    val id: String,
    var duration: Int
)
