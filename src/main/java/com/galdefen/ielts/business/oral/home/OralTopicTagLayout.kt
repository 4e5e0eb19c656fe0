/*
 * Lays tags out in one horizontal line with 10 dp after each, and hands the tag list and its
 * listener to a TagAdapter.
 */
package com.galdefen.ielts.business.oral.home

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/**
 * A horizontal row of topic tags; setTags installs the tags with their listener, setSelectedTag
 * only moves the highlight.
 */
class OralTopicTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * This is a fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnTagSelectedListener {
        fun onTagSelected(position: Int, tag: String)
    }

    private var tagAdapter: TagAdapter? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // The offset is added after the last tag as well.
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                outRect.right = ConvertUtils.dp2px(10f)
            }
        })
    }

    fun setTags(tags: List<String>, listener: OnTagSelectedListener) {
        // Every call creates a new adapter that replaces the old one.
        tagAdapter = TagAdapter(tags, listener)
        adapter = tagAdapter
    }

    fun setSelectedTag(index: Int) {
        // Does nothing before the first setTags.
        tagAdapter?.setSelectedTag(index)
    }
}
