/*
 * Inflates one tab item and switches its look between the selected and unselected states.
 */
package com.galdefen.ielts.business.oral

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TabViewHolder(viewGroup: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(R.layout.oral_category_tab, viewGroup, false)
    ) {
    val textView = itemView.findViewById<TextView>(R.id.tab_title)
    val indicator = itemView.findViewById<ImageView>(R.id.tab_indicator)

    /**
     * Both branches set the same text color, scale and typeface properties, so a recycled holder
     * does not keep the look of the tab it showed before. The indicator uses INVISIBLE rather than
     * GONE, so it keeps its layout space and the tab does not change size when selection moves.
     */
    fun setSelected(selected: Boolean) {
        textView.isSelected = selected
        if (selected) {
            textView.setTextColor(0xFF333333.toInt())
            textView.scaleX = 1.15f
            textView.scaleY = 1.15f
            textView.setTypeface(null, Typeface.BOLD)
        } else {
            textView.setTextColor(0xFF999999.toInt())
            textView.scaleX = 1.0f
            textView.scaleY = 1.0f
            textView.setTypeface(null, Typeface.NORMAL)
        }
        indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

}
