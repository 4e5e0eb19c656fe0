/*
 * Sealed list row types for TopicListAdapter, each carrying the layout resource its row inflates,
 * which the adapter uses as the view type.
 */
package com.galdefen.ielts.business.oral.list

import com.galdefen.ielts.business.oral.Part
import com.galdefen.ielts.business.oral.Question
import com.galdefen.ielts.business.oral.R

sealed class TopicListItem(val layoutId: Int){
    data class PartItem(val part:Part):TopicListItem(R.layout.oral_topic_parent_item)
    data class QuestionItem(val question:Question):TopicListItem(R.layout.oral_topic_child_item)
}
