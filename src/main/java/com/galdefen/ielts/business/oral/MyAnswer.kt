/*
 * One answer with its audio; only admireNum can change after creation.
 */
package com.galdefen.ielts.business.oral

data class MyAnswer(
    val code: String,
    var admireNum: Int,
    val audio: Audio,
    val createTime: String
)
