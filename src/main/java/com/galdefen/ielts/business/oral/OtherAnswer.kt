/*
 * Another user's answer; admire, admireNum mutable, uhrl may be null.
 */
package com.galdefen.ielts.business.oral

data class OtherAnswer(
    var admire: Int,
    var admireNum: Int,
    val audio: Audio,
    val code: String,
    val createTime: String,
    val uhrl: String?,
    val nickName: String
)
