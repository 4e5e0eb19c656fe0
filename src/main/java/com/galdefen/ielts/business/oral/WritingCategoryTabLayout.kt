/*
 * Builds its tabs once from the pager adapter's titles and links the two both ways. A tab tap sets
 * the pager's current item, and the pager's page listener moves the highlight and scrolls the
 * strip.
 */
package com.galdefen.ielts.business.oral

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/**
 * A horizontal strip of category tabs (TabAdapter) kept in step with a ViewPager: a tap selects
 * the page, a page change selects the tab and scrolls it into view.
 */
class WritingCategoryTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var viewPager: ViewPager? = null
    private var tabAdapter: TabAdapter? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // The pager's adapter must be set before this call, because the titles are read from it
        // here.
        val pagerAdapter = viewPager.adapter
            ?: throw IllegalArgumentException("you must setAdapter at first!!")
        // Detaches from any pager linked earlier, so that pager no longer moves this strip.
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        // A null title becomes an empty tab, and titles are read only once, so later pager changes
        // are not reflected.
        val titles = (0 until pagerAdapter.count).map { pagerAdapter.getPageTitle(it)?.toString() ?: "" }
        tabAdapter = TabAdapter(titles) { position, _ -> viewPager.currentItem = position }
        adapter = tabAdapter
        viewPager.addOnPageChangeListener(pageChangeListener)
        // The listener fires only on changes, so the starting page is selected here.
        selectTab(viewPager.currentItem)
    }

    private fun selectTab(position: Int) {
        tabAdapter?.setSelectedTag(position)
        smoothScrollToPosition(position)
    }
}
