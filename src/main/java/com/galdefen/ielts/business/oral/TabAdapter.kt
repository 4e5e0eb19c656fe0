/*
 * Shows text tabs in a RecyclerView and keeps one of them selected. Clicking a tab calls the
 * listener with its position and text, then setSelectedTag posts partial-change payloads, so only
 * the old and new tabs are rebound through the payload overload, which restyles them via
 * TabViewHolder.setSelected.
 */
package com.galdefen.ielts.business.oral

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class TabAdapter(
    private val tags: List<String>,
    private val onTagSelectedListener: (Int, String) -> Unit
) : RecyclerView.Adapter<TabViewHolder>() {

    companion object {
        private const val ON_TAB_SELECTED = 0
        private const val ON_TAB_UNSELECTED = 1
    }

    /**
     * -1 means nothing is selected, so the first selection has no tab to unselect.
     */
    private var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(parent)
    }

    override fun getItemCount() = tags.size

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.textView.text = tags[position]
        holder.setSelected(selectedIndex == position)
        holder.itemView.setOnClickListener {
            onTagSelectedListener(position, tags[position])
            setSelectedTag(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * A non-empty payload list only restyles the tab and keeps its bound text and click listener;
     * an empty list falls back to a full bind.
     */
    override fun onBindViewHolder(holder: TabViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach {
                when (it) {
                    ON_TAB_SELECTED -> holder.setSelected(true)
                    ON_TAB_UNSELECTED -> holder.setSelected(false)
                }
            }
        }
    }

    /**
     * Repeating the current index does nothing; moving from 2 to 5 sends UNSELECTED to item 2 and
     * SELECTED to item 5.
     */
    fun setSelectedTag(index: Int) {
        if (index != selectedIndex) {
            if (selectedIndex >= 0 && itemCount > 0) {
                notifyItemChanged(selectedIndex, ON_TAB_UNSELECTED)
            }
            notifyItemChanged(index, ON_TAB_SELECTED)
            selectedIndex = index
        }
    }

}
