/*
 * Topic detail data; the part list and its entries may be null.
 */
package com.galdefen.ielts.business.oral

data class TopicDetail(
    val code: String,
    val partList: List<Part?>?,
    val newTag: Int,
    val showDesc: String,
    val title: String
)
