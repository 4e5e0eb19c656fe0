/*
 * Flattens parts into list rows, each part header followed by its questions; parts A(q1, q2) and B
 * without questions give [A, q1, q2, B].
 */
package com.galdefen.ielts.business.oral.list

import com.galdefen.ielts.business.oral.Part
import com.galdefen.ielts.business.oral.Question

internal fun List<Part>.convert(): List<TopicListItem> {
    val items = mutableListOf<TopicListItem>()
    for (part in this) {
        items.add(TopicListItem.PartItem(part))
        val questions: List<Question>? = part.questionList
        questions?.forEach { question ->
            question.part = part
            items.add(TopicListItem.QuestionItem(question))
        }
    }
    return items
}
