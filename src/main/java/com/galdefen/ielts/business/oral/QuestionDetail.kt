/*
 * Holds full question data; the local otherAnswerList is transient and sits outside equals and
 * hashCode.
 */
package com.galdefen.ielts.business.oral

data class QuestionDetail(
    val partId: Int,
    val audio: Audio,
    val code: String,
    val finish: Int,
    val myAnswer: List<MyAnswer>?,
    val newTag: Int,
    val audioText: String,
    val audioMaxDuration: Int,
    val examinerHurl: String?,
    val questionNum: Int,
    val questionSeq: Int,
    val referAnswer: ReferAnswer?,
    val showPart: String,
    val title: String
) {
    // 本地
    @Transient
    var otherAnswerList: List<OtherAnswer> = ArrayList()
}
