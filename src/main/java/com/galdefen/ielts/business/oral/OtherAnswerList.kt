/*
 * One page of OtherAnswer items, with its offset and total.
 */
package com.galdefen.ielts.business.oral

data class OtherAnswerList(
    val content: List<OtherAnswer>?,
    val offset: Int,
    val total: Int
)
