/*
 * A reference answer whose audio, highlights and text are optional.
 */
package com.galdefen.ielts.business.oral

data class ReferAnswer(
    val audio: Audio?,
    val lightspot: String?,
    val audioText: String?
)
