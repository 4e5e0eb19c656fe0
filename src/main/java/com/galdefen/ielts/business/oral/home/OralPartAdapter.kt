/*
 * Renders one part's topics as clickable rows showing title, new badge, description, studied/total
 * count, status label and a progress bar. ListAdapter matches topics across list updates by code
 * and compares their contents with Topic's equals. Each bind fills the inflated row from the topic
 * at that position. Tapping a row opens TopicListActivity with this part's id and the topic's
 * code.
 */
package com.galdefen.ielts.business.oral.home

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.Topic
import com.galdefen.ielts.business.oral.list.TopicListActivity

/**
 * partId is used only as the first argument to TopicListActivity.start when a row is tapped.
 */
internal class OralPartAdapter(private val partId: Int) :
    ListAdapter<Topic, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Topic>() {
        override fun areItemsTheSame(oldItem: Topic, newItem: Topic): Boolean {
            return oldItem.code == newItem.code
        }

        override fun areContentsTheSame(oldItem: Topic, newItem: Topic): Boolean {
            return oldItem == newItem
        }
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.oral_part_item, parent, false)
        // The holder keeps no view references, so every bind looks up each child view again with
        // findViewById.
        return object : RecyclerView.ViewHolder(root) {
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val item: Topic = getItem(position)

        (itemView.findViewById<View>(R.id.title) as TextView).text = item.title
        (itemView.findViewById<View>(R.id.season_new_topic) as ImageView).visibility =
            if (item.newTag == 0) View.GONE else View.VISIBLE
        (itemView.findViewById<View>(R.id.practice_count) as TextView).text = item.showDesc
        // "studied/total", with the "/total" part in a smaller font
        (itemView.findViewById<View>(R.id.progress_text) as TextView).text =
            SpannableStringBuilder().append(item.studyCount.toString())
                .append(
                    SpannableString("/${item.totalCount}").apply {
                        // The 12 dip size covers the whole "/total" part, so studyCount 3 and
                        // totalCount 10 show "3/10" with "/10" smaller than "3".
                        setSpan(AbsoluteSizeSpan(12, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                )
        (itemView.findViewById<View>(R.id.practice_state) as TextView).text =
            if (item.totalCount == item.studyCount && item.totalCount != 0) "完成" else "进度"
        // The integer percentage rounds down: 3 of 7 gives 300 / 7 = 42. The zero check avoids
        // division by zero.
        if (item.totalCount != 0) {
            (itemView.findViewById<View>(R.id.topic_progress) as OralProgressBar).setProgress(
                item.studyCount * 100 / item
                    .totalCount, false
            )
        } else {
            // A recycled row must not keep the previous topic's progress.
            (itemView.findViewById<View>(R.id.topic_progress) as OralProgressBar).setProgress(0, false)
        }

        // The listener is set again on every bind, so a recycled row opens the topic it currently
        // shows.
        itemView.setOnClickListener {
            TopicListActivity.start(it.context, partId, item.code)
        }
    }
}
