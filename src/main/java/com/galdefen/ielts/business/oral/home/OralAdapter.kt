/*
 * Feeds a fixed list of fragments to a ViewPager; only the current page's fragment is resumed, and
 * the others stay started.
 */
package com.galdefen.ielts.business.oral.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per part fragment; page i shows part i + 1, which also names its tab.
 */
class OralAdapter(private val fragments: List<Fragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Titles follow the position only; for example, position 0 gives "Part 1".
     */
    override fun getPageTitle(position: Int): CharSequence = "Part ${position + 1}"
}
