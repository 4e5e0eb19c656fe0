/*
 * Supplies pages to a view pager from a fixed list of pairs. Each pair's first element is the tab
 * title and its second is the page fragment.
 */
package com.galdefen.business.course.intro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import kotlin.Pair

internal class CourseIntroAdapter constructor(
    private val fragments: List<Pair<String, Fragment>>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // The position must be a valid index into the list. The same fragment instance is returned
        // every time.
        return fragments[position].second
    }

    override fun getPageTitle(position: Int): CharSequence {
        return fragments[position].first
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
