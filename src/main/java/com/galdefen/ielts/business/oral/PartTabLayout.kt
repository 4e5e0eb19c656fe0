/*
 * A two-tab header bound to a ViewPager keeps the selected tab and a sliding indicator view in
 * sync with tab taps and page swipes. The action field records whether the current page change
 * came from a click or a drag. The pager callbacks read it to choose between tracking the swipe
 * offset, animating, or snapping the indicator. Call setupWithViewPager only after the pager has
 * an adapter.
 */
package com.galdefen.ielts.business.oral

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.lang.ref.WeakReference
import timber.log.Timber

class PartTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs), ViewPager.OnPageChangeListener {


    private var selectedIndex: Int = 0
    private val tabs = arrayListOf<TextView>()
    private val indicator: View
    private var viewPagerRef: WeakReference<ViewPager>? = null
    /**
     * This is 0 when idle, ACTION_CLICK after a tab tap, and ACTION_SLIDE once the user drags; it
     * resets to 0 when scrolling stops.
     */
    private var action = 0

    companion object {
        private const val ACTION_CLICK = 11
        private const val ACTION_SLIDE = 12
    }


    init {
        inflate(context, R.layout.oral_part_tab_layout, this)
        tabs.add(findViewById(R.id.tab1))
        tabs.add(findViewById(R.id.tab2))

        indicator = findViewById(R.id.indicator)


        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                // The selection is set here before the pager moves, and the resulting
                // onPageSelected animates to the same tab again.
                performSelected(index,true)

                action = ACTION_CLICK
                viewPagerRef?.get()?.let {
                    it.setCurrentItem(index,true)
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }


        // Starts on the first tab without animation.
        performSelected(0)
    }

    override fun onPageScrollStateChanged(state: Int) {
        log("onPageScrollStateChanged( ${state} )")
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                action = 0
            }
            ViewPager.SCROLL_STATE_DRAGGING -> {
                action = ACTION_SLIDE
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        log("onPageScrolled( ${position},${positionOffset},${positionOffsetPixels} )")
        // Only a finger drag moves the indicator with the scroll offset; click-driven scrolls
        // leave it to the animation.
        if (action == ACTION_SLIDE) {
            moveIndicator(position, positionOffset)
        }
    }

    override fun onPageSelected(position: Int) {
        log("onPageSelected( ${position} )")
        performSelected(position, action == ACTION_CLICK)
    }


    fun setupWithViewPager(viewPager: ViewPager) {
        if (viewPager.adapter == null) {
            throw IllegalArgumentException("you must setAdapter at first!!")
        }
        // Removing first stops repeated setup calls from registering this listener twice.
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        viewPagerRef = WeakReference(viewPager)

    }


    private fun performSelected(index: Int, anim: Boolean = false) {
        selectedIndex = index
        // Posted so that tab and indicator widths are measured before the position is computed.
        post {
            tabs.forEachIndexed { i, textView ->
                textView.isSelected = (index == i)
            }

            val tabView = tabs[index]
            // Centres the indicator under the tab: tab x 0, width 200 and indicator width 40 give
            // 80; widths are halved with integer division.
            val tx = tabView.x + tabView.width / 2 - indicator.width / 2
            if (anim) {
                indicator.animate().cancel()
                indicator.animate().x(tx).setDuration(200).start()
            } else {
                indicator.x = tx
            }
        }
    }

    private fun View.getIndicatorX(): Float {
        val tabView = this
        return tabView.x + tabView.width / 2 - indicator.width / 2
    }

    private fun moveIndicator(position: Int, positionOffset: Float) {
        // With two tabs only position 0 passes, so scrolling from the last page never moves the
        // indicator here.
        if (position < 0 || position > tabs.size - 2) return

        val currentLeft = tabs[position].getIndicatorX()
        val offset = tabs[position + 1].getIndicatorX() - currentLeft

        // Interpolates between tab centres, so an offset of 0.5 puts the indicator halfway.
        indicator.x = currentLeft + offset * positionOffset
    }

    private fun log(text: String) {
        Timber.tag("ArticleTabLayout").d(text)
    }


}
