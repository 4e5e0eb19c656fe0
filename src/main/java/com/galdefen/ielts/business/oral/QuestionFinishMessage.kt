/*
 * Reports a topic's finished state within a part.
 */
package com.galdefen.ielts.business.oral

data class QuestionFinishMessage(val partId: Int, val topicId: String, val finish: Boolean)
