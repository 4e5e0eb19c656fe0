/*
 * Audio clip held by MyAnswer and OtherAnswer: a duration and a URL.
 */
package com.galdefen.ielts.business.oral

data class Audio(
    val duration: Int,
    val url: String,
)
