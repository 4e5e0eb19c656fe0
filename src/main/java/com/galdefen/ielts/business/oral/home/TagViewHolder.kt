/*
 * Builds each tag row in code as a single padded TextView, so the holder exposes its item view
 * directly as textView.
 */
package com.galdefen.ielts.business.oral.home

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.galdefen.ielts.business.oral.R

internal class TagViewHolder(context: Context) : RecyclerView.ViewHolder(createItemView(context)) {
    /**
     * The cast holds because createItemView always returns a TextView.
     */
    val textView: TextView = itemView as TextView
}

private fun createItemView(context: Context): View {
    return TextView(context).apply {
        setTextColor(0xff333333.toInt())
        textSize = 14f
        background = ContextCompat.getDrawable(context, R.drawable.oral_topic_item)
        // Converts 18 dp and 11 dp to pixels for the current screen density.
        val hPadding = ConvertUtils.dp2px(18f)
        val vPadding = ConvertUtils.dp2px(11f)
        setPadding(hPadding, vPadding, hPadding, vPadding)
    }
}
