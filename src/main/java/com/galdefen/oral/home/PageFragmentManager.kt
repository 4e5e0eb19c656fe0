/*
 * Switches one container between a fixed list of fragments, keeping each alive and only toggling
 * visibility. show builds a single transaction that adds the target on first use, shows it if
 * hidden, and hides any other visible fragment, then commits at once. Fragments are found by a tag
 * made from their class simple name, so an instance already held by the FragmentManager, such as
 * one restored from state, is used before the list entry.
 */
package com.galdefen.oral.home

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class PageFragmentManager constructor(
        private val fragmentManager: FragmentManager,
        containerId: Int,
        private val fragments: List<Fragment>
) {

    private val containerId: Int = containerId


    fun show(index: Int) {
        checkIndex(index)

        fragmentManager
                .beginTransaction()
                .apply {
                    for (i in fragments.indices) {
                        val fragment = getFragment(i)

                        // With two fragments and index 1 on first call, fragment 1 is added under
                        // its tag and fragment 0 is hidden if it is visible.
                        if (i == index && !fragment.isAdded) {
                            add(containerId, fragment, getFragmentTag(i))
                        } else if (i == index && fragment.isHidden) {
                            show(fragment)
                        } else if (i != index && fragment.isVisible) {
                            hide(fragment)
                        }
                    }
                }
                .commitNowAllowingStateLoss()


    }

    private fun checkIndex(index: Int) {
        // Valid indices run from 0 to size minus 1; anything else throws IllegalArgumentException
        // with this message.
        require(index in fragments.indices) { "index must in [0," + fragments.size + "),but is " + index }
    }

    /**
     * @param index fragments的游标
     * @return String fragment标签的Tag
     */
    fun getFragmentTag(index: Int): String {
        checkIndex(index)
        return fragments[index].javaClass.simpleName
    }

    /**
     * 获取指定游标的fragment
     * @param index fragments的游标
     * @return Fragment 指定游标处的fragment
     */
    fun getFragment(index: Int): Fragment {
        checkIndex(index)
        return fragmentManager
                .findFragmentByTag(getFragmentTag(index))
                ?: fragments[index]
    }

    companion object {

        private const val FRAGMENTS_TAG = "android:support:fragments"

        /**
         * 清除已保存的Fragment状态
         */
        @JvmStatic
        fun clearFragmentState(state: Bundle) {
            // Pass the outgoing state bundle; whatever was stored under FRAGMENTS_TAG is replaced
            // with null.
            state.putParcelable(FRAGMENTS_TAG, null)
        }

    }

}
