/*
 * Renders topic rows for one speaking part in a RecyclerView and uses DiffUtil to compare list
 * updates. Each row shows the title with an optional badge image, the description, the shared date
 * and the progress. Tapping a row opens TopicListActivity with the adapter's partId and the
 * topic's code, then reports the click to Sensors analytics.
 */
package com.galdefen.ielts.business.oral.oraltab

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.galdefen.ielts.business.oral.R
import com.galdefen.ielts.business.oral.Topic
import com.galdefen.ielts.business.oral.list.TopicListActivity

/**
 * partId is passed on to TopicListActivity when a row is tapped; date is shown on every row.
 */
internal class OralPartAdapter(val partId: Int, private val date: String) :
    ListAdapter<Topic, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Topic>() {
        /**
         * Rows are matched by code alone, so a topic whose other fields change counts as the same
         * row and is rebound in place rather than removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: Topic, newItem: Topic): Boolean {
            return oldItem.code == newItem.code
        }

        /**
         * Uses Topic's equals; whenever it reports a difference, DiffUtil rebinds that row.
         */
        override fun areContentsTheSame(oldItem: Topic, newItem: Topic): Boolean {
            return oldItem == newItem
        }
    }) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The anonymous holder caches no views, so every bind looks its TextViews up by id.
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.oral_part_item2, parent, false)
        ) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Topic = getItem(position)
        // Any nonzero newTag, negative included, adds the badge.
        holder.itemView.findViewById<TextView>(R.id.title).text = if (item.newTag == 0){
            item.title
        }else{
            // Append a "new" badge image after the title
            SpannableStringBuilder(item.title).append(" ").append(
                SpannableString("1").apply {
                    // The placeholder character at index 0 to 1 is drawn as the drawable instead;
                    // alignment 1 is ImageSpan.ALIGN_BASELINE.
                    setSpan(ImageSpan(holder.itemView.findViewById<TextView>(R.id.title).context, R.drawable.oral_new_2, 1), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            )
        }
        holder.itemView.findViewById<TextView>(R.id.practice_count ).text = item.showDesc
        holder.itemView.findViewById<TextView>(R.id.tv_date ).text = date
        // For example, studyCount 3 and totalCount 10 show "3/10". A totalCount of 0 sets empty
        // text, so a recycled row never keeps a previous row's progress.
        holder.itemView.findViewById<TextView>(R.id.tv_progress).text = if (item.totalCount != 0) "${item.studyCount}/${item.totalCount}" else ""
        // The listener is replaced on each bind, so it always captures the item now at this
        // position.
        holder.itemView.setOnClickListener {
            TopicListActivity.start(it.context,partId,item.code)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
