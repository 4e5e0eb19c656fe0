/*
 * Binds a fixed list of tag strings to TextView rows and keeps at most one selected, tracked by
 * selectedIndex. A click reports the tag to the listener, then moves the selection through
 * setSelectedTag. That method posts payload-only change notifications, so the payload overload
 * flips isSelected without rebinding text or listeners.
 */
package com.galdefen.ielts.business.oral.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

internal class TagAdapter(
    private val tags: List<String>,
    private val onTagSelectedListener: OralTopicTagLayout.OnTagSelectedListener
) :
    RecyclerView.Adapter<TagViewHolder>() {
    /**
     * -1 means no tag is selected yet.
     */
    private var selectedIndex = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(parent.context)
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.textView.text = tags[position]
        holder.textView.isSelected = selectedIndex == position
        holder.textView.setOnClickListener {

            onTagSelectedListener.onTagSelected(position, tags[position])
            setSelectedTag(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onBindViewHolder(
        holder: TagViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                when (payload) {
                    // Payloads are applied in order, so when several arrive the last one decides
                    // the state.
                    ON_TAB_SELECTED -> {
                        holder.textView.isSelected = true
                    }
                    ON_TAB_UNSELECTED -> {
                        holder.textView.isSelected = false
                    }
                }
            }
        }
    }

    /**
     * Re-selecting the current index does nothing. Otherwise, with 2 selected and 5 tapped, row 2
     * gets ON_TAB_UNSELECTED, row 5 gets ON_TAB_SELECTED, and selectedIndex becomes 5.
     */
    fun setSelectedTag(index: Int) {
        if (index != selectedIndex) {
            if (selectedIndex >= 0) { // 去除之前的选定
                notifyItemChanged(selectedIndex, ON_TAB_UNSELECTED)
            }
            // 设置新的选定
            notifyItemChanged(index, ON_TAB_SELECTED)
            selectedIndex = index
        }
    }

    companion object {
        private const val ON_TAB_SELECTED = 0
        private const val ON_TAB_UNSELECTED = 1
    }
}
