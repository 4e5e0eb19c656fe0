/*
 * Draws a row of tabs, one per ViewPager page, above a 12dp bottom strip, and keeps the
 * highlighted tab in step with the pager. setupWithViewPager builds the tabs from the adapter's
 * count and titles and registers this view as the pager's page listener. Tab clicks and page
 * changes both end in select, which restyles every tab.
 */
package com.galdefen.ielts.business.oral.home

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils

/**
 * Set to true, so every select call is written to the debug log under the OralTabLayout tag.
 */
private const val DEBUG = true
private inline fun log(message: String){
    if (DEBUG){
        Log.d("OralTabLayout", message)
    }
}

/**
 * Part tabs of the old oral screen: one TabTextView per pager page, each overlapping the one
 * before it, the selected one white and raised, the others tinted, over a white bottom bar.
 */
class OralTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ViewPager.OnPageChangeListener {

    /**
     * Holds the tab views in a 44dp row; the outer vertical layout stacks it above the bottom bar.
     */
    private val tabContainer = LinearLayout(context)
    /**
     * Kept in adapter page order, so a list index equals a page position in select.
     */
    private val tabs = arrayListOf<TabTextView>()
    private var viewPager: ViewPager? = null

    init {
        orientation = VERTICAL
        addView(tabContainer, LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(44f)))
        addView(View(context).apply { background = BottomBarDrawable() },
            LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(12f)))
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // The adapter must be set before this call, or it throws IllegalArgumentException.
        val adapter = viewPager.adapter ?: throw IllegalArgumentException("you must setAdapter at first!!")
        // Detaches from any earlier pager so its page changes no longer restyle these tabs;
        // calling again rebuilds all tabs.
        this.viewPager?.removeOnPageChangeListener(this)
        this.viewPager = viewPager
        tabContainer.removeAllViews()
        tabs.clear()
        for (i in 0 until adapter.count) {
            val tab = TabTextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                textSize = 16f
                background = TabBgDrawable(i == 0, 0f)
                setOnClickListener { viewPager.currentItem = i }
            }
            // Zero width with weight 1 shares the row equally among the tabs.
            tabContainer.addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            // Each tab after the first gets a -16dp start margin and overlaps the one before it;
            // three tabs give 32dp of overlap in total.
            if (i > 0) tab.setMarginStart(-ConvertUtils.dp2px(16f))
            tabs.add(tab)
        }
        viewPager.addOnPageChangeListener(this)
        // Styles the tabs once for the pager's current page, since attaching the listener fires no
        // page-selected event.
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        log("select($position)")
        tabs.forEachIndexed { i, tab ->
            val selected = i == position
            tab.isSelected = selected
            tab.setBgColor(if (selected) Color.WHITE else UNSELECTED_TAB_COLOR)
            tab.setTextColor(if (selected) 0xFF333333.toInt() else 0xFF999999.toInt())
            // Raising the selected tab draws it on top where it overlaps its neighbours.
            tab.translationZ = if (selected) 1f else 0f
        }
    }

    /**
     * Scroll progress is not tracked, so tabs change only when a page is selected.
     */
    override fun onPageSelected(position: Int) = select(position)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}

private val UNSELECTED_TAB_COLOR = 0xFFEDE6D6.toInt()
