/*
 * Renders a flat list of TopicListItem rows in a RecyclerView, mixing part header rows with
 * question rows. Each item's layoutId doubles as its view type, so onCreateViewHolder inflates it
 * directly into a bare holder, and onBindViewHolder fills views by id according to the item
 * subtype. Question rows open TopicPracticeActivity with the topicId passed to the constructor and
 * the question's position inside its part.
 */
package com.galdefen.ielts.business.oral.list

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.edu.todo.ielts.framework.views.RichTextView
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.practice.TopicPracticeActivity

class TopicListAdapter(private val partId: Int, private val topicId: String) :
    ListAdapter<TopicListItem, RecyclerView.ViewHolder>(
        object :
            DiffUtil.ItemCallback<TopicListItem>() {

            /**
             * Both callbacks return false, so DiffUtil treats every submitted item as a different
             * item and rebinds all rows after each submitList.
             */
            override fun areItemsTheSame(
                oldItem: TopicListItem,
                newItem: TopicListItem
            ): Boolean {
                return false
            }

            override fun areContentsTheSame(
                oldItem: TopicListItem,
                newItem: TopicListItem
            ): Boolean {
                return false
            }
        }
    ) {

    override fun getItemViewType(position: Int): Int {
        // Returning the layout resource id lets onCreateViewHolder use viewType directly as the
        // layout to inflate.
        return getItem(position).layoutId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the layout resource id of the item
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        ) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).let {
            when (it) {
                is TopicListItem.PartItem -> {
                    val part = it.part
                    holder.itemView.findViewById<TextView>(R.id.part_name).text = part.showDesc
                    // For studyCount 3 and totalCount 10 this builds the label, then "3" enlarged
                    // to 20dp (AbsoluteSizeSpan with dip set to true), then "/10".
                    holder.itemView.findViewById<TextView>(R.id.practice_progress).text = SpannableStringBuilder().append("练习进度 ")
                        .append(SpannableString(part.studyCount.toString()).apply {
                            setSpan(AbsoluteSizeSpan(20,true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })
                        .append("/${part.totalCount}")
                }
                is TopicListItem.QuestionItem -> {
                    val question = it.question
                    // The state icon is selected whenever finish is non-zero.
                    holder.itemView.findViewById<ImageView>(R.id.practice_state).isSelected = question.finish != 0
                    holder.itemView.findViewById<RichTextView>(R.id.title).setHtmlContent(question.title)
                    // If question.part is null the click does nothing; otherwise the index falls
                    // back to 0 and the count to 1 only when questionList is null.
                    holder.itemView.setOnClickListener { v ->
                        question.part?.let { part ->
                            TopicPracticeActivity.start(
                                v.context,
                                part.partId,
                                part.showDesc,
                                topicId,
                                part.questionList?.indexOf(question)?:0,
                                part.questionList?.size?:1
                            )
                        }
                    }
                }
            }
        }
    }
}
