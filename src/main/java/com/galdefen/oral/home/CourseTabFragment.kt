/*
 * Shows a course screen whose tabs and ViewPager pages are built from the course types loaded by
 * CourseViewModel. Each emission of coursePageLiveData with data rebuilds the tabs and the pager
 * adapter, and a StateFrameLayout observes the same LiveData to show the load state. Tab clicks
 * move the pager, and pager swipes move the tabs through TabLayoutOnPageChangeListener. Each
 * change of selection restyles the tab's custom view. Data is fetched again on reload, on resume
 * until a load succeeds, and on every login or logout while the view exists.
 */
package com.galdefen.oral.home

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.edu.todo.ielts.framework.views.StateFrameLayout
import com.edu.todo.ielts.service.statistics.ButtonClickEvent
import com.google.android.material.tabs.TabLayout
import com.galdefen.android.framework.link.AppActionHandler
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.getUserManager
import com.galdefen.business.course.tab.CourseTabCellFragment
import com.galdefen.business.course.tab.CourseViewModel
import com.galdefen.oral.R

class CourseTabFragment : Fragment(), UserManager.LoginListener {

    /**
     * Set in onCreate and scoped to this fragment by ViewModelProvider(this), so it outlives view
     * recreation; it must be set before onViewCreated reads it.
     */
    lateinit var viewModel: CourseViewModel

    companion object {
        @JvmStatic
        fun newInstance(): CourseTabFragment {
            return CourseTabFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(CourseViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the user's own course list by passing a fixed in-app URI to AppActionHandler.
        requireView().findViewById<AppCompatTextView>(R.id.myCourseList).setOnClickListener { AppActionHandler.handleInnerAction(requireActivity(), Uri.parse("todoenapp://open/course/own")) }
        // Selecting a tab moves the pager to the same index, so tab positions must match adapter
        // positions one to one.
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                updateTabTextView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabTextView(tab, false)
            }

            // Relies on every tab having the custom layout set when it is created in the LiveData
            // observer; the !! calls throw if customView is null.
            private fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                if (isSelect) {
                    val textView = tab.customView!!.findViewById<TextView>(R.id.textView)
                    val yellowDot = tab.customView!!.findViewById<ImageView>(R.id.yellowDot)
                    val view = tab.customView!!.findViewById<View>(R.id.dot)
                    // The dot is hidden the first time the tab is selected, and nothing in this
                    // fragment shows it again.
                    if (view.isVisible) {
                        view.isVisible = false
                    }
                    // isInvisible keeps the yellow dot's space in the layout, so the label does
                    // not shift as selection changes.
                    yellowDot.isInvisible = false
                    textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    textView.text = tab.text
                } else {
                    val textView = tab.customView!!.findViewById<TextView>(R.id.textView)
                    val yellowDot = tab.customView!!.findViewById<ImageView>(R.id.yellowDot)
                    yellowDot.isInvisible = true
                    textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    textView.text = tab.text
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
        // Forwards pager swipes to the TabLayout, which selects the matching tab and so triggers
        // the styling listener above.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tabLayout)))
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Reports the newly shown page to statistics under a fixed label per position; any
            // position above 2 gets the last label.
            override fun onPageSelected(position: Int) {
                val tabName = when (position) {
                    0 -> "特训班tab"
                    1 -> "公开课tab"
                    2 -> "精品课tab"
                    else -> "微课堂tab"
                }
                ButtonClickEvent("课程").track(tabName)
            }

        })
        // The whole tab set is rebuilt on each emission that carries data; emissions with null
        // data leave the current tabs in place.
        viewModel.coursePageLiveData.observe(viewLifecycleOwner, Observer {
            it.data?.let {  list ->
                // Only the first two course types are shown as tabs
                val types = list.take(2)
                // Clearing first keeps a reload from appending duplicate tabs.
                requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
                types.map {entity ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().also { tab ->
                        tab.setCustomView(R.layout.custom_tab_layout_tabview)
                        tab.text = generateCourseTypeTitle(entity.type)
                        // The custom view replaces the default tab label, so the title is copied
                        // into its TextView here and again on each selection change.
                        tab.customView?.findViewById<AppCompatTextView>(R.id.textView)?.text = tab.text
                        // The tag holds the course type id for the tab.
                        tab.tag = entity.id
                    }
                }.forEach {tab ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
                }
                // A new adapter is set on every rebuild; with
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
                requireView().findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getCount(): Int {
                        return types.size
                    }

                    override fun getItem(position: Int): Fragment {
                        // Called only when no fragment is cached under the item id from getItemId.
                        return CourseTabCellFragment.newInstance(position, types[position].id)
                    }

                    // The course type names the cached page, so a reload with other types gets new pages.
                    override fun getItemId(position: Int): Long = types[position].id.toLong()
                }
            }

        })
        // Second observer on the same LiveData lets the state frame switch between its loading,
        // error and content states.
        viewModel.coursePageLiveData.observe(viewLifecycleOwner, requireView().findViewById<StateFrameLayout>(R.id.state_frame))
        requireView().findViewById<StateFrameLayout>(R.id.state_frame).setOnReloadListener {
            viewModel.getData()
        }
        requireContext().getUserManager().addLoginListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume until a load succeeds, for example after an error followed by
        // a return from another screen.
        if (!viewModel.coursePageLiveData.isLoadSuccess()) {
            viewModel.getData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so each created view adds exactly one
        // listener.
        requireContext().getUserManager().removeLoginListener(this)
    }

    /**
     * Course data is refetched after a login.
     */
    override fun onUserLogin(loginType: UserManager.LoginType, user: User) {
        viewModel.getData()
    }

    /**
     * Course data is refetched after a logout.
     */
    override fun onUserLogout(logOutReason: UserManager.LogOutReason, user: User) {
        viewModel.getData()
    }

    /**
     * Returns the type string unchanged, so the raw type becomes the tab title.
     */
    fun generateCourseTypeTitle(type: String): String {
        return type
    }
}
