/*
 * One part: nullable question list, two counts and a description.
 */
package com.galdefen.ielts.business.oral

data class Part(
    val partId: Int,
    val questionList: List<Question>?,
    val showDesc: String,
    val studyCount: Int,
    val totalCount: Int
)
